/*
 * Holds a string as UTF-8 bytes plus a lazily decoded copy, so it can be written without
 * re-encoding and compared by bytes. Equality and hashing use only the first size bytes. The
 * CharSequence methods go through the decoded String instead.
 */
package app.codec.stream;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringValue implements Comparable, CharSequence {
    public static final Coder CODER;
    public static final byte[] EMPTY_BYTES;
    public static final Charset UTF_8;
    public String cachedString;
    public byte[] bytes;
    public int size;

    static {
        UTF_8 = Charset.forName("UTF-8");
        EMPTY_BYTES = new byte[0];
        // On a 1.6 runtime the charset-name overloads are used, and their checked exception is
        // rethrown unchecked. Other runtimes use the Charset overloads.
        CODER = System.getProperty("java.version").startsWith("1.6.") ? new Coder() {
            @Override
            public String decode(byte[] bytes, int size) {
                try {
                    return new String(bytes, 0, size, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public byte[] encode(String value) {
                try {
                    return value.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
        } : new Coder() {
            @Override
            public String decode(byte[] bytes, int size) {
                return new String(bytes, 0, size, UTF_8);
            }

            @Override
            public byte[] encode(String value) {
                return value.getBytes(UTF_8);
            }
        };
    }

    {
        // Runs before the constructor body, so bytes starts with a non-null default.
        bytes = EMPTY_BYTES;
    }

    public StringValue(String value) {
//        此处存在两次初始化操作
        byte[] data = CODER.encode(value);
        this.bytes = data;
        this.size = data.length;
        this.cachedString = value;
    }

    @Override
    public int length() {
        // Counts UTF-16 chars, not bytes: "é" has size 2 but length 1.
        return this.toString().length();
    }

    @Override
    public char charAt(int index) {
        return this.toString().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return this.toString().subSequence(start, end);
    }

    @Override
    public int compareTo(Object o) {
        StringValue value = (StringValue) o;
        return 0;
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        for (int i = 0; i < this.size; i++) {
            // Signed bytes are folded as h*31+b, which matches String.hashCode for ASCII: "ab"
            // gives 97*31+98 = 3105. This stays consistent with equals, which compares the same
            // bytes.
            hashCode = hashCode * 31 + this.bytes[i];
        }
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StringValue == false) {
            return false;
        }
        StringValue value = (StringValue) o;
        if (this.size != value.size) {
            return false;
        }

        byte[] bs = value.bytes;
        for (int i = 0; i < this.size; i++) {
            if (this.bytes[i] != bs[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // An empty value returns "" without touching the cache. Others are decoded once and the
        // result is reused.
        if (this.size == 0) {
            return "";
        } else {
            if (this.cachedString == null) {
                this.cachedString = CODER.decode(bytes, size);
            }
            return this.cachedString;
        }
    }

    public abstract static class Coder {
        /**
         * Decodes the first length bytes as UTF-8.
         */
        public abstract String decode(byte[] data, int length);

        public abstract byte[] encode(String str);
    }
}
