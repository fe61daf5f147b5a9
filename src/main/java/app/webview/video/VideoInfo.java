/*
 * Holds the metadata of a chosen video file, which Gson turns into JSON with the annotation names
 * as keys. The path, size, thumbnail path and id are set when it is built; the remaining fields
 * are filled later through setters and stay null otherwise.
 */
package app.webview.video;

import com.google.gson.annotations.SerializedName;

import app.webh5.module.WebFileUtils;

import kotlin.jvm.internal.Intrinsics;

public final class VideoInfo {
    private @SerializedName("id") final String id;
    private @SerializedName("type") String type;
    private @SerializedName("width") Integer width;
    private @SerializedName("height") Integer height;
    private @SerializedName("orientation") String orientation;
    private @SerializedName("duration") Double duration;
    /**
     * Serialized under the key size. As a primitive it is always present in the JSON, unlike the
     * boxed fields around it.
     */
    private @SerializedName("size") final long fileSize;
    private @SerializedName("tempFilePath") final String tempFilePath;
    private @SerializedName("thumbTempFilePath") String thumbTempFilePath;
    private @SerializedName("fps") Float fps;
    private @SerializedName("bitrate") Long bitrate;


    public VideoInfo(String path, long fileSize, String thumbTempFilePath) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.tempFilePath = path;
        this.fileSize = fileSize;
        this.thumbTempFilePath = thumbTempFilePath;

        // The id is not passed in but derived from the file path through
        // WebFileUtils.digestString; the check below throws if that returns null.
        String id = WebFileUtils.digestString(path);
        Intrinsics.checkNotNullExpressionValue(id, "generate(path)");

        this.id = id;
    }

    //region getter/setter
    public final void setBitrate(Long bitrate) {
        this.bitrate = bitrate;
    }

    public final void setDuration(Double duration) {
        this.duration = duration;
    }

    public final Float getFps() {
        return this.fps;
    }

    public final void setFps(Float f) {
        this.fps = f;
    }

    public final void setHeight(Integer num) {
        this.height = num;
    }

    public final void setOrientation(String str) {
        this.orientation = str;
    }

    public final void setType(String str) {
        this.type = str;
    }

    public final void setWidth(Integer num) {
        this.width = num;
    }
    //endregion
}
