/*
 * Carries the options for a video compression request as Gson-mapped fields: source path, frame
 * rate, resolution, bitrate and a quality label. When a key is absent, the field keeps its
 * default: empty src, 30 fps, resolution 1, bitrate 0 and null quality.
 */
package com.renvozo.webview.protocol.video;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.utils.UnProguard;

public final class CompressVideoParams implements UnProguard {
    /**
     * These three constants give the spellings for the quality label. Nothing in this class checks
     * quality against them.
     */
    public static final String HIGH = "high";
    public static final String MEDIUM = "medium";
    public static final String LOW = "low";

    /**
     * Companion has only a private constructor and no members, so this field holds its single
     * instance.
     */
    public static final Companion Companion = new Companion();
    @SerializedName("src")
    private String src = "";
    @SerializedName("fps")
    private float fps = 30f;
    @SerializedName("resolution")
    private float resolution = 1f;
    @SerializedName("bitrate")
    private long bitrate;
    @SerializedName("quality")
    private String quality;

    public final String getSrc() {
        return this.src;
    }

    public final void setSrc(String src) {
        this.src = src;
    }

    public final float getFps() {
        return this.fps;
    }

    public final void setFps(float fps) {
        this.fps = fps;
    }

    public final float getResolution() {
        return this.resolution;
    }

    public final void setResolution(float resolution) {
        this.resolution = resolution;
    }

    public final long getBitrate() {
        return this.bitrate;
    }

    public final void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public final String getQuality() {
        return this.quality;
    }

    public final void setQuality(String quality) {
        this.quality = quality;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
