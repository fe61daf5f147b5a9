/*
 * Holds the settings for one file upload, filled either by Gson through the SerializedName keys or
 * through the setters. The defaults describe a video with the mp4 extension sent by POST, with a
 * timeout of 0. The constructor fixes timeInterval at 200. The header and formData maps stay null
 * until they are set. getKey joins the app key, file path, type and extension into one string.
 */
package com.renvozo.webview.protocol.network;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class UploadFileParams implements UnProguard {

    @SerializedName("taskId")
    private String taskId = "";

    @SerializedName("appKey")
    private String appKey = "";

    @SerializedName("type")
    private String type = "video";

    @SerializedName("extension")
    private String extension = "mp4";

    @SerializedName("filePath")
    private String filePath = "";

    @SerializedName("url")
    private String url = "";

    @SerializedName("method")
    private String method = "POST";

    @SerializedName("timeout")
    private long timeout;

    /**
     * No setter exists, and in this code only the constructor assigns the field.
     */
    @SerializedName("timeInterval")
    private final int timeInterval;

    @SerializedName("header")
    private HashMap<String, String> header;

    @SerializedName("formData")
    private HashMap<String, String> formData;

    public UploadFileParams() {
        timeInterval = 200;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final String getExtension() {
        return extension;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final HashMap<String, String> getFormData() {
        return formData;
    }

    public final HashMap<String, String> getHeader() {
        return header;
    }

    /**
     * The four parts are joined with no separator. For example, an empty appKey with filePath "/x"
     * and the default type and extension gives "/xvideomp4".
     */
    public final String getKey() {
        return appKey + filePath + type + extension;
    }

    public final String getMethod() {
        return method;
    }

    public final String getTaskId() {
        return taskId;
    }

    public final int getTimeInterval() {
        return timeInterval;
    }

    public final long getTimeout() {
        return timeout;
    }

    public final String getType() {
        return type;
    }

    public final String getUrl() {
        return url;
    }

    public final void setAppKey(final String appKey) {
        // Each setter for a string field rejects null so that the non-null defaults hold. setUrl
        // is the only string setter without this check.
        Intrinsics.checkNotNullParameter(appKey, "<set-?>");
        this.appKey = appKey;
    }

    public final void setExtension(final String extension) {
        Intrinsics.checkNotNullParameter(extension, "<set-?>");
        this.extension = extension;
    }

    public final void setFilePath(final String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "<set-?>");
        this.filePath = filePath;
    }

    /**
     * The map is stored as given: null is accepted, and the caller's instance is kept rather than
     * copied.
     */
    public final void setFormData(final HashMap<String, String> formData) {
        this.formData = formData;
    }

    public final void setHeader(final HashMap<String, String> header) {
        this.header = header;
    }

    public final void setMethod(final String method) {
        Intrinsics.checkNotNullParameter(method, "<set-?>");
        this.method = method;
    }

    public final void setTaskId(final String taskId) {
        Intrinsics.checkNotNullParameter(taskId, "<set-?>");
        this.taskId = taskId;
    }

    /**
     * There is no range check, so zero or a negative value is stored unchanged; the field defaults
     * to 0.
     */
    public final void setTimeout(final long timeout) {
        this.timeout = timeout;
    }

    public final void setType(final String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    /**
     * Unlike the other string setters, this one accepts null.
     */
    public final void setUrl(final String url) {
        this.url = url;
    }
}
