/*
 * Writes 32- and 64-bit varints and UTF-8 strings through BinaryWriter, including a negative value
 * and an empty string. It then compares the flushed bytes as one array.
 */
package app.codec.stream;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class BinaryWriterTest {

    /** Job: records are written as zigzag varints and length-prefixed UTF-8 strings. */
    @Test
    public void writesZigzagVarintsAndStrings() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BinaryWriter writer = new BinaryWriter(out);
        writer.writeUInt32(300);
        writer.writeUInt32(-1);
        writer.writeString("é");
        writer.writeString("");
        writer.writeUInt64(1L << 40);
        // The whole stream is compared at once, so a change in any field's length or order fails
        // it.
        writer.flush();
        assertArrayEquals(new byte[]{(byte) 0xD8, 0x04, 0x01, 0x04, (byte) 0xC3, (byte) 0xA9, 0x00,
                (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0x40}, out.toByteArray());
    }
}
