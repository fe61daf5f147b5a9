/*
 * Declares a seekable, writable storage with a mode, reset, validity check, length and close.
 */
package proxy.flow;

public interface CacheStorage {

    void setMode(int mode);

    void reset();

    boolean isValid();

    void seek(long offset);

    void write(byte[] buffer, long offset, int length);

    long getLength();

    void close();
}
