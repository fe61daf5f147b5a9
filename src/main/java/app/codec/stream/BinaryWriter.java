/*
 * Writes values as bytes to a wrapped OutputStream. Doubles go out as eight little-endian bytes.
 * 32- and 64-bit integers are first zigzag-mapped, then written as base-128 varints: seven payload
 * bits per byte, with the high bit set on every byte but the last. Longer varints are built in the
 * shared buffer and written in one call.
 */
package app.codec.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class BinaryWriter extends DataWriter {

    public OutputStream out;
    /**
     * Sized for the longest varint, ten bytes for a 64-bit value. Every call shares it, so one
     * writer must not be used by two threads at once.
     */
    public final byte[] buffer = new byte[12];

    public BinaryWriter(OutputStream out) {
        Objects.requireNonNull(out, "OutputStream cannot be null!");
        this.out = out;
    }

    @Override
    public void writeDouble(double dv) throws IOException {
        byte[] data = new byte[8];
        // The low word goes out first, low byte first. For example, 1.0 has bits
        // 0x3FF0000000000000 and is written as 00 00 00 00 00 00 F0 3F.
        long v = Double.doubleToRawLongBits(dv);
        int v1 = (int) v;
        int v2 = (int) (v >>> 32);
        data[0] = (byte) ((v1) & 0xFF);
        data[1] = (byte) ((v1 >>> 8) & 0xFF);
        data[2] = (byte) ((v1 >>> 16) & 0xFF);
        data[3] = (byte) ((v1 >>> 24) & 0xFF);
        data[4] = (byte) ((v2) & 0xFF);
        data[5] = (byte) ((v2 >>> 8) & 0xFF);
        data[6] = (byte) ((v2 >>> 16) & 0xFF);
        data[7] = (byte) ((v2 >>> 24) & 0xFF);
        this.out.write(data, 0, 8);
    }

    @Override
    public void writeUInt32(int value) throws IOException {
        // zigzag encoding
        int v = (value >> 31) ^ (value << 1);
        // Zigzag keeps small values of either sign short: -3 becomes -1 ^ -6 = 5. The value 100
        // becomes 200 and is written as C8 01, because the stream keeps only the low byte of
        // 0x80|200, and 200 >>> 7 = 1.
        if ((v & 0xFFFFFF80) == 0) {
            this.out.write(v);
            return;
        }
        if ((v & 0xFFFFC000) == 0) {
            this.out.write(0x80 | v);
            this.out.write(v >>> 7);
        } else {
            byte[] buf = buffer;
            int i = 0;
            // This first step tests a mask instead of v > 127 because v can have its sign bit set.
            // After one unsigned shift v is non-negative, so the signed checks below work, giving
            // at most five bytes.
            if ((v & 0xFFFFFF80) != 0) {
                buf[i++] = (byte) (0x80 | v & 0x7F);
                v = v >>> 7;
            }
            if (v > 127) {
                buf[i++] = (byte) (0x80 | v & 0x7F);
                v = v >>> 7;
            }
            if (v > 127) {
                buf[i++] = (byte) (0x80 | v & 0x7F);
                v = v >>> 7;
            }
            if (v > 127) {
                buf[i++] = (byte) (0x80 | v & 0x7F);
                v = v >>> 7;
            }
            buf[i++] = (byte) v;
            this.out.write(buf, 0, i - 0);
        }
    }

    @Override
    public void writeUInt64(long value) throws IOException {
        // zigzag encoding
        long v = (value >> 63) ^ (value << 1);
        // Values below 2^31 after zigzag fit in an int and are written byte by byte without the
        // buffer.
        if ((v & 0xFFFFFFFF80000000L) == 0) {
            int i = (int) v;
            while ((i & 0xFFFFFF80) != 0) {
                this.out.write((byte) ((i & 0x7F) | 0x80));
                i >>>= 7;
            }
            this.out.write((byte) i);
        } else {
            byte[] buf = buffer;
            int i = 0;
            // The same mask-first rule as the 32-bit path applies. Nine conditional steps plus the
            // final byte give at most ten bytes.
            if ((v & 0xFFFFFFFFFFFFFF80L) != 0) {
                buf[i++] = (byte) ((v & 0x7F) | 0x80);
                v = v >>> 7;
            }
            if (v > 127) {
                buf[i++] = (byte) ((v & 0x7F) | 0x80);
                v = v >>> 7;
            }
            if (v > 127) {
                buf[i++] = (byte) ((v & 0x7F) | 0x80);
                v = v >>> 7;
            }
            if (v > 127) {
                buf[i++] = (byte) ((v & 0x7F) | 0x80);
                v = v >>> 7;
            }
            if (v > 127) {
                buf[i++] = (byte) ((v & 0x7F) | 0x80);
                v = v >>> 7;
            }
            if (v > 127) {
                buf[i++] = (byte) ((v & 0x7F) | 0x80);
                v = v >>> 7;
            }
            if (v > 127) {
                buf[i++] = (byte) ((v & 0x7F) | 0x80);
                v = v >>> 7;
            }
            if (v > 127) {
                buf[i++] = (byte) ((v & 0x7F) | 0x80);
                v = v >>> 7;
            }
            if (v > 127) {
                buf[i++] = (byte) ((v & 0x7F) | 0x80);
                v = v >>> 7;
            }
            buf[i++] = (byte) v;
            this.out.write(buf, 0, i - 0);
        }
    }

    @Override
    public void writeZeroLength() throws IOException {
        // One zero byte is the varint for zero, so it serves as an empty length prefix.
        this.out.write(0);
    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
    }
}
