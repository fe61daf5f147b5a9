/*
 * Holds one file description (name, codec, resolution and bitrate). parse reads it from a JSON
 * object, encode writes it back under the same four keys, and copyForm overwrites one instance
 * from another. parse leaves missing numbers at 0. The four-argument constructor throws on a null
 * filename or codec, while the setters and copyForm accept nulls.
 */
package com.renvozo.chaos.dispatcher.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * filename：文件名
 * codec：编解码
 * resolution：分辨率
 * bitrate：码率
 */
@Keep
public final class FileBean implements Serializable {

    private static final String FIELD_BITRATE = "bitrate";
    private static final String FIELD_CODEC = "codec";
    private static final String FIELD_FILENAME = "filename";
    private static final String FIELD_RESOLUTION = "resolution";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    private String filename;
    private String codec;
    private int resolution;
    private int bitrate;

    public FileBean() {
    }

    /**
     * Reads one entry of a dispatch result's "files" array, the keys that encode writes. Null for
     * a null object.
     */
    public static FileBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        FileBean bean = new FileBean();
        // The null fallback makes an absent filename or codec come out as null rather than an
        // empty string.
        bean.filename = json.optString(FIELD_FILENAME, null);
        bean.codec = json.optString(FIELD_CODEC, null);
        // optInt gives 0 when the key is absent or the value cannot be read as a number, so 0
        // means "not given".
        bean.resolution = json.optInt(FIELD_RESOLUTION);
        bean.bitrate = json.optInt(FIELD_BITRATE);
        return bean;
    }

    public FileBean(String filename, String codec, int resolution, int bitrate) {
        Intrinsics.checkParameterIsNotNull(filename, FIELD_FILENAME);
        Intrinsics.checkParameterIsNotNull(codec, "codec");
        this.filename = filename;
        this.codec = codec;
        this.resolution = resolution;
        this.bitrate = bitrate;
    }

    /**
     * All four fields are replaced, nulls included, and the source itself must be non-null or the
     * check throws.
     */
    public final void copyForm(FileBean fileBean) {
        Intrinsics.checkParameterIsNotNull(fileBean, "bean");
        this.filename = fileBean.filename;
        this.codec = fileBean.codec;
        this.resolution = fileBean.resolution;
        this.bitrate = fileBean.bitrate;
    }

    /**
     * Under the org.json rules, putting a null value removes the key, so a null filename or codec
     * is simply absent from the result.
     */
    public final JSONObject encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FIELD_FILENAME, this.filename);
            jsonObject.put(FIELD_CODEC, this.codec);
            jsonObject.put("resolution", this.resolution);
            jsonObject.put("bitrate", this.bitrate);
        } catch (JSONException e) {
            // On failure the trace is printed and the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public final int getBitrate() {
        return this.bitrate;
    }

    public final String getCodec() {
        return this.codec;
    }

    public final String getFilename() {
        return this.filename;
    }

    public final int getResolution() {
        return this.resolution;
    }

    public final void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public final void setCodec(String codec) {
        this.codec = codec;
    }

    public final void setFilename(String filename) {
        this.filename = filename;
    }

    public final void setResolution(int resolution) {
        this.resolution = resolution;
    }

    @Override
    public String toString() {
        // For example, this produces "{filename = a.mp4, codec = h264, resolution = 720, bitrate =
        // 2000}".
        StringBuilder builder = new StringBuilder("{filename = ");
        builder.append(this.filename);
        StringBuilder tail = builder.append(", codec = ").append(this.codec).append(", resolution = ").append(this.resolution).append(", bitrate = ");
        return tail.append(this.bitrate).append("}").toString();
    }
}
