/*
 * Declares a chunk write at a cursor and a read into storage.
 */
package cache.callback;

import proxy.flow.CacheStorage;

public interface FileStreamOperation {

    boolean writeChunk(long cursor, byte[] buffer, int size);

    int readInto(CacheStorage storage, long position, int size);
}
