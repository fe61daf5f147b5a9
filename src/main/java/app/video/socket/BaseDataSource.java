/*
 * Keeps a read position, a mode value and an end flag behind CacheStorage; getLength reports the
 * current position, and reset sets the end flag that isValid returns.
 */
package app.video.socket;

import proxy.flow.CacheStorage;

public abstract class BaseDataSource implements CacheStorage {
    public boolean eof;
    public int status;
    public volatile long position;

    @Override
    public long getLength() {
        return position;
    }

    @Override
    public boolean isValid() {
        return eof;
    }

    @Override
    public void reset() {
        eof = true;
    }

    @Override
    public void seek(long offset) {
        position = offset;
    }

    @Override
    public void setMode(int mode) {
        status = mode;
    }
}
