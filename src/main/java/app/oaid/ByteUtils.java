/*
 * Encodes bytes as lowercase hex and decodes hex back to bytes, so the two are inverses for
 * even-length hex; also decodes bytes as UTF-8 text.
 */
package app.oaid;

import java.nio.charset.StandardCharsets;

/**
 * 字节与十六进制字符串、文本之间的转换
 */
public final class ByteUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ByteUtils() {
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops sign extension: byte 0xAB is -85, (-85 >> 4) & 0x0f is
            // 10, giving 'a', and -85 & 0x0f is 11, giving 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /** Two hex digits per byte; a trailing odd digit is dropped and a non-hex digit reads as 0. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            // Null gives an empty array here, whereas toHexString returns null for null.
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            // Example: "1g" gives 0x10, since 'g' reads as -1 and is raised to 0.
            out[i] = (byte) ((Math.max(high, 0) << 4) | Math.max(low, 0));
        }
        return out;
    }

    public static String encodeToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
