package app.camera.impl;

import android.graphics.Bitmap;

/**
 * Shared holder for a single bitmap.
 */

public class FrameHolder {

    public Bitmap bitmap;

    /**
     * One shared instance. Assigning bitmap replaces it for every reader.
     */
    public static FrameHolder instance = new FrameHolder();

}
