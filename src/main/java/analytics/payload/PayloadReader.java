/*
 * Reads the APK's last 64 KB to find the end-of-central-directory record, follows it to the
 * signing block, which sits just before the central directory, checks the footer's magic, then
 * walks the block's id/value pairs for the one requested.
 */
package analytics.payload;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 读取 APK 签名块（APK Signing Block）里某个 ID 的值，渠道配置就写在这里。
 * 文件不是带签名块的 APK 时返回 null。
 */
public final class PayloadReader {
    /**
     * 22 is the fixed size of an end-of-central-directory record that has no comment.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private PayloadReader() {
    }

    public static byte[] read(File apk, int id) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            if (length < EOCD_MIN_SIZE) {
                return null;
            }
            // The end of central directory record sits at the end, after a comment of up to 64 KB.
            long centralDirOffset = -1;
            // The record may be followed by a comment of up to 0xffff bytes, so the search runs
            // backwards from the last possible start to at most that far back, and no further than
            // offset 0.
            long lowest = Math.max(0, length - EOCD_MIN_SIZE - 0xffff);
            for (long pos = length - EOCD_MIN_SIZE; pos >= lowest; pos--) {
                file.seek(pos);
                // ZIP fields are little-endian while readInt reads big-endian, hence reverseBytes;
                // the scan takes the last match it meets, searching from the end of the file.
                if (Integer.reverseBytes(file.readInt()) == 0x06054b50) {
                    file.seek(pos + 16);
                    // The central directory's offset is the 32-bit field 16 bytes into the record,
                    // masked to read it as unsigned.
                    centralDirOffset = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
                    break;
                }
            }
            // Below 32 bytes there is no room for the 24-byte footer plus the leading 8-byte size,
            // so it cannot be a signed APK; -1, when no record was found, lands here too.
            if (centralDirOffset < 32) {
                return null;
            }
            // The signing block ends right before the central directory: size (8) + magic (16).
            ByteBuffer footer = readAt(file, centralDirOffset - 24, 24);
            long blockSize = footer.getLong();
            if (footer.getLong() != MAGIC_LO || footer.getLong() != MAGIC_HI) {
                return null;
            }
            // blockSize counts everything after the leading size field; for example, with the
            // central directory at 1000 and blockSize 200, the block starts at 792, the pairs run
            // from 800 for 176 bytes to 976, and the footer fills 976 to 1000.
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockStart < 0 || blockSize > Integer.MAX_VALUE) {
                return null;
            }
            // Pairs: length (8, covering id and value), id (4), value.
            ByteBuffer pairs = readAt(file, blockStart + 8, (int) (blockSize - 24));
            // 12 bytes is the smallest pair header, an 8-byte length plus a 4-byte id.
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                // A length below 4 cannot even hold the id, and one past the bytes left would
                // overrun the block, so either ends the search with null.
                if (pairLength < 4 || pairLength > pairs.remaining()) {
                    return null;
                }
                int pairId = pairs.getInt();
                byte[] value = new byte[(int) (pairLength - 4)];
                pairs.get(value);
                // The first pair with the id wins; if none matches, the loop runs out and null is
                // returned.
                if (pairId == id) {
                    return value;
                }
            }
            return null;
        }
    }

    private static ByteBuffer readAt(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
