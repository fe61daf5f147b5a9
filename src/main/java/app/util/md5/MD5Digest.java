package app.util.md5;

import java.util.Arrays;

import analytics.migration.ChannelConfigUtils;

/**
 * MD5-style digest that starts from its own initial state words.
 */
public class MD5Digest {
    // initial state words loaded by reset()
    public static final long[] INITIAL_STATE = new long[]{1732584193L, -271733879L, -1732584209L, 271742038L};
    // standard MD5 initial state words
    public static final long[] INITIAL_STATE_ALT = new long[]{1732584193L, -271733879L, -1732584194L, 271733878L};

    /**
     * Per-round magnitudes used by the transform (sine table), initialized at reset().
     */
    public long[] sineTable;

    /**
     * Buffered input to accumulate incoming bytes into a 64-byte block.
     */
    public byte[] buf;

    /**
     * Offset where to place next bytes into `buf`.
     */
    public int bufferOffset;

    /**
     * The current digest state words: A, B, C, D
     */
    public int[] state = new int[4];

    /**
     * Total number of bytes processed (used for bit-length at padding).
     */
    public long byteCount;

    /**
     * Resets the digest context: initializes the state words, clears buffer, resets counters,
     * and regenerates the sine table constants used by the transformation.
     *
     * The sine table holds floor(2^32 * |sin(i + 1)|) for each entry i.
     */
    public void reset() {
        // initialize state
        for (int i = 0; i < state.length; ++i) {
            // Every constant fits in an int, so the narrowing cast keeps each value's bit pattern.
            state[i] = (int) INITIAL_STATE[i];
        }

        // generate sine table (64 entries)
        long[] t = new long[64];
        // Regenerated on every reset, so each digest starts from a fresh table.
        for (int i = 0; i < t.length; ++i) {
            // MD5 uses n = i+1
            double v = Math.abs(Math.sin(i + 1));
            // scale to 32-bit unsigned range
            t[i] = (long) (v * 4294967296.0d); // 2^32
        }
        sineTable = t;

        // reset buffer and counters
        buf = null;
        // Together with buf == null, this means no bytes are pending.
        bufferOffset = 0;
        byteCount = 0L;
    }

    /**
     * Updates the digest with the supplied bytes and returns the final digest (16 bytes).
     * After digest, the instance is reset.
     */
    public byte[] digest(final byte[] input) {
        // The call both absorbs the input and finishes the digest, so partial feeding across calls
        // never happens.
        int in_len = input.length;
        int pos = 0;

        int[] word = new int[16];
        boolean allBuffered = false;

        // If there is buffered data, first try to fill up to 64 bytes
        if (buf != null) {
            // Only enters when the pending bytes plus the input reach a full 64-byte block.
            if (in_len + bufferOffset >= 64) {
                // fill buffer then process
                int n = buf.length - bufferOffset;
                // The count n equals 64 minus bufferOffset, because buf is always allocated with
                // 64 bytes.
                System.arraycopy(input, pos, buf, bufferOffset, n);

                int index = 0;
                for (int i = 0; i < 16; ++i) {
                    // Words are read big-endian here and byte-swapped in processBlock, so the net
                    // word order is little-endian.
                    word[i] = ChannelConfigUtils.readInt32BigEndian(buf, index);
                    index += 4;
                }
                processBlock(word);
                byteCount += 64;
                pos += n;
                // If the input exactly completed the block, in_len becomes 0 and nothing is left
                // to buffer.
                in_len -= n;
            } else {
                // not enough to process; keep everything in the buffer
                System.arraycopy(input, pos, buf, bufferOffset, in_len);
                bufferOffset += in_len;
                in_len = 0; // done
                // This stops the leftover step below from discarding the buffer that was just
                // extended.
                allBuffered = true;
            }
        }

        // Process complete 64-byte blocks from input
        while (in_len >= 64) {
            for (int i = 0; i < 16; ++i) {
                word[i] = ChannelConfigUtils.readInt32BigEndian(input, pos);
                pos += 4;
            }
            processBlock(word);
            byteCount += 64;
            in_len -= 64;
        }

        // leftover bytes become buffered
        if (!allBuffered) {
            // The leftover count is always under 64, because the loop above consumes every full
            // block.
            bufferOffset = in_len;
            if (in_len > 0) {
                buf = new byte[64];
                System.arraycopy(input, pos, buf, 0, in_len);
            } else {
                // A null buf tells the padding step that no tail bytes remain.
                buf = null;
            }
        }

        // Final padding and transform
        int[] wPadding = new int[16];
        // byteCount now holds the whole message length, which is needed for the trailer.
        byteCount += bufferOffset;

        if (buf != null) {
            // append 0x80 and zero-pad
            buf[bufferOffset++] = (byte) 0x80;
            // After the 0x80 marker, more than 56 used bytes leaves no room for the 8-byte length,
            // so an extra block is processed first.
            if (bufferOffset > 56) {
                while (bufferOffset < 64) buf[bufferOffset++] = 0;
                int index = 0;
                for (int i = 0; i < 16; ++i) {
                    wPadding[i] = ChannelConfigUtils.readInt32BigEndian(buf, index);
                    index += 4;
                }
                processBlock(wPadding);
                buf = new byte[64];
                bufferOffset = 0;
            }
        } else {
            // With no tail, padding starts a fresh block beginning with the 0x80 marker.
            buf = new byte[64];
            bufferOffset = 0;
            buf[bufferOffset++] = (byte) 0x80;
        }

        // zero pad up to 56 bytes
        while (bufferOffset < 56) {
            buf[bufferOffset++] = 0;
        }

        // For a 3-byte message, bits is 24, so byte 56 becomes 0x18 and bytes 57 to 63 become 0.
        long bits = 8 * byteCount;
        byte[] buff = buf;
        for (int i = 0; i < 8; ++i) {
            // The length is stored low byte first, filling bytes 56 to 63 of the final block.
            buff[bufferOffset + i] = (byte) (bits & 0xFFL);
            bits >>>= 8;
        }

        int index = 0;
        for (int i = 0; i < 16; ++i) {
            wPadding[i] = ChannelConfigUtils.readInt32BigEndian(buf, index);
            index += 4;
        }
        processBlock(wPadding);

        // Each state word is written low byte first, giving 16 bytes from 4 words.
        byte[] digestBytes = new byte[16];
        for (int i = 0; i < 4; ++i) {
            int intVal = state[i];
            int off = (i << 2);
            digestBytes[off + 3] = (byte) ((intVal >>> 24) & 0xFF);
            digestBytes[off + 2] = (byte) ((intVal >>> 16) & 0xFF);
            digestBytes[off + 1] = (byte) ((intVal >>> 8) & 0xFF);
            digestBytes[off] = (byte) (intVal & 0xFF);
        }

        // reset state for next use
        reset();
        return digestBytes;
    }

    /**
     * Processes a 512-bit block (16 x 32-bit ints) and updates state.
     * This is the MD5 compression function written out round by round.
     */
    public void processBlock(int[] wordData) {
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];

        // compute in a separate buffer with endian conversion
        int[] m = new int[16];
        for (int i = 0; i < 16; ++i) {
            int val = wordData[i];
            // This swaps bytes to undo the big-endian reads, yielding little-endian message words.
            int rev = (val >>> 24) | ((val >>> 8) & 0xFF00) | ((val << 8) & 0xFF0000) | (val << 24);
            m[i] = rev;
        }

        // Round 1: use FF
        a = roundF(a, b, c, d, m[0], 7, (int) sineTable[0]);
        d = roundF(d, a, b, c, m[1], 12, (int) sineTable[1]);
        c = roundF(c, d, a, b, m[2], 17, (int) sineTable[2]);
        b = roundF(b, c, d, a, m[3], 22, (int) sineTable[3]);
        a = roundF(a, b, c, d, m[4], 7, (int) sineTable[4]);
        d = roundF(d, a, b, c, m[5], 12, (int) sineTable[5]);
        c = roundF(c, d, a, b, m[6], 17, (int) sineTable[6]);
        b = roundF(b, c, d, a, m[7], 22, (int) sineTable[7]);
        a = roundF(a, b, c, d, m[8], 7, (int) sineTable[8]);
        d = roundF(d, a, b, c, m[9], 12, (int) sineTable[9]);
        c = roundF(c, d, a, b, m[10], 17, (int) sineTable[10]);
        b = roundF(b, c, d, a, m[11], 22, (int) sineTable[11]);
        a = roundF(a, b, c, d, m[12], 7, (int) sineTable[12]);
        d = roundF(d, a, b, c, m[13], 12, (int) sineTable[13]);
        c = roundF(c, d, a, b, m[14], 17, (int) sineTable[14]);
        b = roundF(b, c, d, a, m[15], 22, (int) sineTable[15]);

        // Round 2: use GG
        a = roundG(a, b, c, d, m[1], 5, (int) sineTable[16]);
        d = roundG(d, a, b, c, m[6], 9, (int) sineTable[17]);
        c = roundG(c, d, a, b, m[11], 14, (int) sineTable[18]);
        b = roundG(b, c, d, a, m[0], 20, (int) sineTable[19]);
        a = roundG(a, b, c, d, m[5], 5, (int) sineTable[20]);
        d = roundG(d, a, b, c, m[10], 9, (int) sineTable[21]);
        c = roundG(c, d, a, b, m[15], 14, (int) sineTable[22]);
        b = roundG(b, c, d, a, m[4], 20, (int) sineTable[23]);
        a = roundG(a, b, c, d, m[9], 5, (int) sineTable[24]);
        d = roundG(d, a, b, c, m[14], 9, (int) sineTable[25]);
        c = roundG(c, d, a, b, m[3], 14, (int) sineTable[26]);
        b = roundG(b, c, d, a, m[8], 20, (int) sineTable[27]);
        a = roundG(a, b, c, d, m[13], 5, (int) sineTable[28]);
        d = roundG(d, a, b, c, m[2], 9, (int) sineTable[29]);
        c = roundG(c, d, a, b, m[7], 14, (int) sineTable[30]);
        b = roundG(b, c, d, a, m[12], 20, (int) sineTable[31]);

        // Round 3: use HH
        a = roundH(a, b, c, d, m[5], 4, (int) sineTable[32]);
        d = roundH(d, a, b, c, m[8], 11, (int) sineTable[33]);
        c = roundH(c, d, a, b, m[11], 16, (int) sineTable[34]);
        b = roundH(b, c, d, a, m[14], 23, (int) sineTable[35]);
        a = roundH(a, b, c, d, m[1], 4, (int) sineTable[36]);
        d = roundH(d, a, b, c, m[4], 11, (int) sineTable[37]);
        c = roundH(c, d, a, b, m[7], 16, (int) sineTable[38]);
        b = roundH(b, c, d, a, m[10], 23, (int) sineTable[39]);
        a = roundH(a, b, c, d, m[13], 4, (int) sineTable[40]);
        d = roundH(d, a, b, c, m[0], 11, (int) sineTable[41]);
        c = roundH(c, d, a, b, m[3], 16, (int) sineTable[42]);
        b = roundH(b, c, d, a, m[6], 23, (int) sineTable[43]);
        a = roundH(a, b, c, d, m[9], 4, (int) sineTable[44]);
        d = roundH(d, a, b, c, m[12], 11, (int) sineTable[45]);
        c = roundH(c, d, a, b, m[15], 16, (int) sineTable[46]);
        b = roundH(b, c, d, a, m[2], 23, (int) sineTable[47]);

        // Round 4: use II
        a = roundI(a, b, c, d, m[0], 6, (int) sineTable[48]);
        d = roundI(d, a, b, c, m[7], 10, (int) sineTable[49]);
        c = roundI(c, d, a, b, m[14], 15, (int) sineTable[50]);
        b = roundI(b, c, d, a, m[5], 21, (int) sineTable[51]);
        a = roundI(a, b, c, d, m[12], 6, (int) sineTable[52]);
        d = roundI(d, a, b, c, m[3], 10, (int) sineTable[53]);
        c = roundI(c, d, a, b, m[10], 15, (int) sineTable[54]);
        b = roundI(b, c, d, a, m[1], 21, (int) sineTable[55]);
        a = roundI(a, b, c, d, m[8], 6, (int) sineTable[56]);
        d = roundI(d, a, b, c, m[15], 10, (int) sineTable[57]);
        c = roundI(c, d, a, b, m[6], 15, (int) sineTable[58]);
        b = roundI(b, c, d, a, m[13], 21, (int) sineTable[59]);
        a = roundI(a, b, c, d, m[4], 6, (int) sineTable[60]);
        d = roundI(d, a, b, c, m[11], 10, (int) sineTable[61]);
        c = roundI(c, d, a, b, m[2], 15, (int) sineTable[62]);
        b = roundI(b, c, d, a, m[9], 21, (int) sineTable[63]);

        // clear temporary
        Arrays.fill(m, 0);

        // accumulate
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    // the argument is not used
    public MD5Digest(int digestSize) {
        // The constructor leaves a usable state and sine table before the first digest.
        reset();
    }

    public final int roundF(int x, int y, int z, int w, int msg, int shift, int sine) {
        // y selects bitwise between z and w.
        x += (y & z | w & ~y) + msg + sine;
        x = ChannelConfigUtils.rotateLeft(x, shift) + y;
        return x;
    }

    public final int roundG(int x, int y, int z, int w, int msg, int shift, int sine) {
        // w selects bitwise between y and z.
        x += (y & w | z & ~w) + msg + sine;
        x = ChannelConfigUtils.rotateLeft(x, shift) + y;
        return x;
    }

    public final int roundH(int x, int y, int z, int w, int msg, int shift, int sine) {
        x += (y ^ z ^ w) + msg + sine;
        x = ChannelConfigUtils.rotateLeft(x, shift) + y;
        return x;
    }

    public final int roundI(int x, int y, int z, int w, int msg, int shift, int sine) {
        // The ~w term makes this round nonlinear, unlike the plain XOR in roundH.
        x += (z ^ (y | ~w)) + msg + sine;
        x = ChannelConfigUtils.rotateLeft(x, shift) + y;
        return x;
    }
}
