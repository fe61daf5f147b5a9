/*
 * Reads the rotation in degrees (0, 90, 180 or 270) from the EXIF orientation tag of JPEG bytes,
 * without decoding the image. getExifOrientation walks the segment markers to the EXIF APP1
 * segment, checks the TIFF byte order, jumps to the first IFD and scans its 12-byte entries.
 * readInt does every multi-byte read in the detected byte order. Null input, bad lengths, a
 * missing tag or an unlisted value all return 0.
 */
package app.camera.exif;

import android.media.ExifInterface;

import com.renvozo.library.account.util.AccountSdkLog;

public class ExifOrientation {
    public static int getExifOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }

        int offset = 0;
        int length = 0;

        // Walk the JPEG markers looking for the EXIF APP1 segment.
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            int marker = jpeg[offset] & 0xFF;

            // Check if the marker is a padding.
            if (marker == 0xFF) {
                continue;
            }
            offset++;

            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            // Get the length and check if it is reasonable.
            length = readInt(jpeg, offset, 2, false);
            if (length < 2 || offset + length > jpeg.length) {
                AccountSdkLog.logError("Invalid length");
                return 0;
            }

            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8 &&
                    readInt(jpeg, offset + 2, 4, false) == 0x45786966 &&
                    readInt(jpeg, offset + 6, 2, false) == 0) {
                // Skipping the 2 length bytes and the 6-byte identifier leaves offset at the TIFF
                // header and length as the bytes left in the segment.
                offset += 8;
                length -= 8;
                break;
            }

            // Skip other markers.
            offset += length;
            // Reset so that leaving the loop without finding EXIF fails the length check below and
            // reaches the not-found warning.
            length = 0;
        }

        // Parse the TIFF header and the entries of the first IFD.
        if (length > 8) {
            // Identify the byte order.
            int tag = readInt(jpeg, offset, 4, false);
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                AccountSdkLog.logError("Invalid byte order");
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);

            // Get the offset and check if it is reasonable.
            int count = readInt(jpeg, offset + 4, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                AccountSdkLog.logError("Invalid offset");
                return 0;
            }
            offset += count;
            length -= count;

            // Get the count and go through all the elements.
            count = readInt(jpeg, offset - 2, 2, littleEndian);
            while (count-- > 0 && length >= 12) {
                // Get the tag and check if it is orientation.
                tag = readInt(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    // Each entry holds tag (2 bytes), type (2), count (4) and then the value, so a
                    // short value sits 8 bytes in.
                    int orientation = readInt(jpeg, offset + 8, 2, littleEndian);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            return 0;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            return 180;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            return 90;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            return 270;
                    }
                    AccountSdkLog.logDebug("Unsupported orientation");
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }

        AccountSdkLog.logWarning("Orientation not found");
        return 0;
    }

    public static int readInt(byte[] jpeg, int offset, int length,
                              boolean littleEndian) {
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }

        int value = 0;
        while (length-- > 0) {
            // Big-endian reads go forward, and little-endian reads start at the last byte and go
            // backward. So bytes 0x01 0x02 give 258 big-endian and 513 little-endian.
            value = (jpeg[offset] & 0xFF) | (value << 8);
            offset += step;
        }
        return value;
    }
}
