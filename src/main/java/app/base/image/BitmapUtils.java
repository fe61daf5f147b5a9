/*
 * Stateless static helpers: each call works only on the bitmap, stream or path it is given.
 */
package app.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, scaling and saving of bitmaps.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap decodeStreamBitmap(InputStream input) {
        try {
            // decodeStream returns null when the data is not an image; the stream is closed either
            // way, and a failure to close it is ignored.
            return BitmapFactory.decodeStream(input);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
                // already read
            }
        }
    }

    /** The bitmap scaled by scale, filtered when filter is set. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale, boolean filter) {
        // Each side is rounded and kept at least 1 pixel, since a 0 size would fail; for example,
        // 3 pixels at scale 0.1 gives round(0.3) = 0, raised to 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality 100 is the highest for lossy formats; lossless PNG ignores it. A false
            // result means the compress step failed or the file could not be opened or written.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
