/*
 * Holds one block of a file upload: its byte offset, size, index, record key, file path and upload
 * state; toString prints only index, size and offset.
 */
package app.upload.block;

public class BlockInfo {
    public long offset;
    public String recordKey;
    public int blockIndex;
    public long blockSize;
    public String filePath;
    public int uploadState;

    @Override
    public String toString() {
        return "{" +
                "blockIndex:" + blockIndex +
                ",blockSize:" + blockSize +
                ",offset:" + offset +
                '}';
    }
}
