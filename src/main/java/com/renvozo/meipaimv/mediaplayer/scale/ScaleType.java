package com.renvozo.meipaimv.mediaplayer.scale;

/**
 * How a video is fitted into its view.
 */
public enum ScaleType {
    /**
     * Any other scaleType, including null, makes VideoTextureView fit the whole video inside.
     */
    CENTER_CROP
}
