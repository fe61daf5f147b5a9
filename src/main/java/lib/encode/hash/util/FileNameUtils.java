/*
 * Builds a cache file name by hashing the whole URL and keeping only the extension of its last
 * path segment.
 */
package lib.encode.hash.util;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache file names made from URLs: the MD5 of the URL plus the extension of its path.
 */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    public static String toFileName(String url) {
        StringBuilder name = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            for (byte b : digest) {
                // Formatting with %02x pads each byte to two digits, so the 16-byte digest gives
                // 32 hex characters.
                name.append(String.format("%02x", b));
            }
        } catch (NoSuchAlgorithmException e) {
            name.append(Integer.toHexString(url.hashCode()));
        }
        String segment = Uri.parse(url).getLastPathSegment();
        int dot = segment == null ? -1 : segment.lastIndexOf('.');
        // A query is not part of the segment, so ".../clip.mp4?t=1" adds ".mp4". A segment with no
        // dot adds nothing.
        if (dot >= 0) {
            name.append(segment.substring(dot));
        }
        return name.toString();
    }
}
