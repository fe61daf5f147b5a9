/*
 * Declares the primitive writes and builds length-prefixed strings on top of them. The string
 * helpers write their payload straight to a BinaryWriter's stream, so a subclass must be a
 * BinaryWriter.
 */
package app.codec.stream;

import java.io.Flushable;
import java.io.IOException;

public abstract class DataWriter implements Flushable {
    public abstract void writeDouble(double d) throws IOException;

    public abstract void writeUInt32(int i) throws IOException;

    public abstract void writeUInt64(long j) throws IOException;

    public abstract void writeZeroLength() throws IOException;

    public void writeInt64(long value) throws IOException {
        // Uses the same zigzag as the unsigned write, so -1 goes out as 01.
        writeUInt64(value);
    }

    public void writeString(String value) throws IOException {
        if (value.length() == 0) {
            writeZeroLength();
            return;
        }
        byte[] bytes = value.getBytes("UTF-8");
        // The length is zigzagged too, so the three bytes of "abc" get the prefix 06.
        writeUInt32(bytes.length);
        ((BinaryWriter) this).out.write(bytes, 0, bytes.length);
    }

    public void writeCharSequence(CharSequence value) throws IOException {
        if (value instanceof StringValue) {
            writeByteString((StringValue) value);
        } else {
            writeString(value.toString());
        }
    }

    public void writeByteString(StringValue value) throws IOException {
        byte[] bytes = value.bytes;
        // Only the first size bytes are sent, not the whole array.
        int size = value.size;
        if (size == 0) {
            writeZeroLength();
        } else {
            writeUInt32(size);
            ((BinaryWriter) this).out.write(bytes, 0, size);
        }
    }

}
