/*
 * Declares three scale modes as plain enum constants: CENTER_INSIDE, CENTER_CROP and FIT_XY.
 */
package com.renvozo.daactor.widget.glrender;

public enum TextureRotationUtil$ScaleType {
    CENTER_INSIDE,
    CENTER_CROP,
    FIT_XY
}
