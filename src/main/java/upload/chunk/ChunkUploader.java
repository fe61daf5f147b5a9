/*
 * Holds the state that one chunked upload shares across its steps: the open file, per-block
 * offset, size and checksum maps, the resolved upload key, the server URL and a ChunkSizeAdjuster.
 * readChunk sizes each read from the adjuster's current parameters and returns the adjuster's
 * seqIndex with the bytes. This lets the step that sends them report speed against the parameters
 * that produced them. readChunk and the block accessors synchronize on this instance.
 */
package upload.chunk;

import androidx.collection.SparseArrayCompat;

import java.util.zip.CRC32;

import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.uploader.library.dynamic.UploadException;

import app.upload2.PuffBean;
import app.upload2.PuffOption;
import puff.statics.UploadStatics;
import upload.task.BaseUploader;
import upload.okhttp.ProgressHooks;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Per-upload state: file reading, block offsets and chunk sizing.
 */
public class ChunkUploader {

    public final String uploadKey;
    public final BaseUploader handler;

    public RandomAccessFile file;
    public PuffBean uploadInfo;
    public UploadStatics statics;
    public Puff.Token token;
    public ProgressHooks.ProgressListener reporter;
    public ProgressHooks.TaskListener taskListener;
    public String serverUrl;

    /**
     * Block index to the block's byte offset in the file, filled by ChunkUploadStrategy from the
     * block list.
     */
    public volatile SparseArrayCompat<Long> blockFileOffsets = new SparseArrayCompat<>();
    public volatile SparseArrayCompat<Long> blockProgress = new SparseArrayCompat<>();
    /**
     * Block index to the start position readChunk measures from; lookups of an absent index return
     * 0.
     */
    public volatile SparseArrayCompat<Long> blockStartOffsets = new SparseArrayCompat<>();
    public volatile SparseArrayCompat<Long> blockSizes = new SparseArrayCompat<>();
    public int blockCount = 1;

    public boolean finished = false;

    public ChunkSizeAdjuster speedTracker;

    public ChunkUploader(PuffBean info, UploadStatics statics,
                         Puff.Token config, BaseUploader handler,
                         ProgressHooks.TaskListener taskListener, ProgressHooks.ProgressListener reporter) {
        this.uploadInfo = info;
        this.statics = statics;
        this.token = config;
        // Progress goes through a ProgressForwarder that also receives this uploader.
        this.reporter = new ProgressForwarder(this, reporter);
        this.taskListener = taskListener;
        // uploadKey is still null here, so resolveKey always generates the key from the file; it
        // must run after uploadInfo and token are set.
        this.uploadKey = resolveKey();
        this.handler = handler;
        // One server URL is picked at construction and added to the statistics domain list; every
        // block request built from this uploader goes to it.
        this.serverUrl = config.server.serverUrls.peekServerUrl();
        statics.domainList.add(serverUrl);
        // The adjuster's base chunk size depends on the statistics upload key.
        speedTracker= new ChunkSizeAdjuster(config.server, info.fileSize, this.statics.uploadKey);
    }

    /**
     * <p>Build request  ProgressHooks . UploadRequest.
     *
     * @param data the data
     * @return the ProgressHooks . UploadRequest
     */
    public ProgressHooks.UploadRequest buildRequest(byte[] data) {
        final PuffOption form = uploadInfo.puffOption;
        final ProgressHooks.UploadRequest uploadRequest = new ProgressHooks.UploadRequest(null, data, uploadInfo.fileSize);
        uploadRequest.statics = statics;
        uploadRequest.mimeType = "application/octet-stream";

        if (TextUtils.isEmpty(uploadRequest.mimeType)) {
            uploadRequest.mimeType = "application/octet-stream";
        }

        // The token is sent as an "UpToken" Authorization header, then the option headers are
        // added.
        uploadRequest.headers.put("Authorization", "UpToken " + token.token);
        uploadRequest.headers.putAll(form.headers);
        return uploadRequest;
    }

    /**
     * 返回上传使用的基础key，未设置时按文件生成
     *
     * @return 基础key
     */
    public String resolveKey() {
        String key = uploadKey;
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        key = token.server.keyGenerator.buildKey(token.key, new File(uploadInfo.filePath));
        return key;
    }

    /**
     * Reads the next piece of a block up to the given end offset, opening the file on first use.
     */
    public synchronized Pair<byte[], Integer> readChunk(int blockIndex, long offset) throws Exception {
        if (file == null) {
            file = new RandomAccessFile(uploadInfo.filePath, "r");
        }

        long blockFileOffset = getBlockFileOffset(blockIndex);
        long start = getBlockStart(blockIndex);
        ChunkSizeAdjuster tracker = this.speedTracker;
        // remain is the distance from the block start to the requested offset, cast to int.
        int remain = (int) (offset - start);
        // Returned with the data so the caller can report speed under this parameter version.
        int seqIndex = tracker.seqIndex.get();
        int chunkSize = tracker.chunkIndex.get() * tracker.chunkMultiplier * 1024 + tracker.chunkSizeKb * 1024;
        if (chunkSize > remain) {
            chunkSize = remain;
        }
        int fileLeft = remain - chunkSize;
        // 剩余不足一个初始分片时，与本次分片一起读取
        if (fileLeft <= 0 || fileLeft >= tracker.chunkSizeKb * 1024) {
            remain = chunkSize;
        }
        int realSize = remain;

        long remainFileSize = tracker.fileSize - start;
        // The buffer is also capped at the file bytes counted from start.
        byte[] data = new byte[remainFileSize < realSize ? (int) remainFileSize : realSize];
        int n = data.length;
        try {
            file.seek(blockFileOffset + start);
            n = file.read(data, 0, data.length);
            // A read of zero bytes or end of file is treated as a full buffer for the checksum.
            if (n <= 0) {
                n = data.length;
            }
        } catch (IOException e) {
            // I/O failures surface as an UploadException carrying an "upload" error with code -3.
            throw new UploadException(e, new Puff.Response(new Puff.Error("upload", e.getMessage(), -3)));
        }
        // Stores the CRC32 of the bytes actually read under this block index, replacing any earlier
        // entry for it.
        CRC32 crc32 = new CRC32();
        crc32.update(data, 0, n);
        blockProgress.put(blockIndex, crc32.getValue());
        return new Pair<>(data, seqIndex);
    }

    /**
     * Absent entries give 0 for starts and offsets and -1 for sizes.
     */
    public synchronized long getBlockStart(int index) {
        return blockStartOffsets.get(index, 0L);
    }

    public synchronized long getBlockFileOffset(int index) {
        return blockFileOffsets.get(index, 0L);
    }

    public synchronized long getBlockSize(int index) {
        return blockSizes.get(index, -1L);
    }

    /**
     * The field is cleared even if close fails, so a later readChunk reopens the file.
     */
    public void closeFile() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                file = null;
            }
        }
    }

    synchronized public void setBlockSize(int index, long blockSize) {
        blockSizes.put(index, blockSize);
    }

    synchronized public void setBlockFileOffset(int index, long offset) {
        blockFileOffsets.put(index, offset);
    }

}
