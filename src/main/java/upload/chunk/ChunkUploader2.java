/*
 * Uploads a file in blocks, either through a single-thread strategy or through a fixed thread
 * pool. In multi-thread mode it reuses the Block rows saved for the upload key or splits the file
 * into blocks and inserts new rows. It then submits a BlockWorker for each unfinished block and
 * polls until every block is counted before sending mkfile. The workers share cancelled,
 * finishedCount and pendingResults with this class, and completeUpload returns only after
 * finishedCount equals blockCount.
 */
package upload.chunk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.puff.Puff;
import com.renvozo.puff.error.FileSizeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.upload2.PuffBean;
import app.upload2.UploadConfig;
import app.upload.block.BlockInfo;
import pay.AppUtils;
import puff.log.PuffLogger;
import puff.statics.UploadStatics;
import token.store.PuffDbHelper;
import upload.cache.FileCache;
import upload.cache.FileKeyGenerator;
import upload.okhttp.ProgressHooks;
import upload.task.BaseUploader;

public class ChunkUploader2 extends BaseUploader {
    /**
     * Sized once from the server config; it also runs the MD5 task started in doUpload.
     */
    public final ExecutorService executor;
    public List<BlockInfo> blockRecords;
    public ProgressHooks uploader;
    public Puff.Server config;
    /**
     * Volatile because pool threads set and read it while the calling thread polls it.
     */
    public volatile boolean cancelled;
    /**
     * Size of the last block; scheduleBlocks gives it to the final block.
     */
    public long tailSize = 0L;
    /**
     * Counts blocks that are finished, whether uploaded earlier, uploaded now, or failed.
     */
    public final AtomicInteger finishedCount = new AtomicInteger(0);
    /**
     * 各分片上传线程的返回结果，若有一个非成功，则顺序取一个，供更上层使用
     */
    public final Stack<Puff.Response> pendingResults = new Stack<>();

    public ChunkUploader2(final Puff.Server config, final ProgressHooks uploader) {
        this.uploader = uploader;
        this.config = config;
        // Executors.newFixedThreadPool throws IllegalArgumentException when getThreadCount() is
        // below 1.
        executor = Executors.newFixedThreadPool(config.getThreadCount());
    }

    @Override
    public Puff.Response doUpload(Puff.Server server, UploadConfig requestConfig, final PuffBean uploadInfo,
                                  final UploadStatics statics, Puff.Token token, ProgressHooks.TaskListener requestParams,
                                  ProgressHooks.ProgressListener reporter, Puff.Callback reporterOld) {
        Puff.Response response = null;
        final ChunkUploader requestContext;

        // log 计算逻辑处理
        PuffLogger.debug("Config:ThreadNumber=" + server.getThreadCount());
        PuffLogger.debug("Config:blockSize=" + server.blockSize);
        PuffLogger.debug("Config:ChunkSize=" + server.chunkSize);
        PuffLogger.debug("Config:ConnectTimeOut=" + server.connectTimeoutMillis);
        PuffLogger.debug("Config:ReadWriteTimeOut=" + server.writeTimeoutMillis);

        // The resumable flag or a thread count below 1 hands the whole upload to
        // ChunkUploadStrategy.
        if ((requestConfig != null && requestConfig.resumable)
                || server.getThreadCount() < 1) {
            PuffLogger.debug(">>>> Single Upload Mode <<<<");

            if (statics != null) {
                statics.mode = 1;
                server.getThreadCount();
            }

            final ChunkUploadStrategy uploadStrategy = new ChunkUploadStrategy(uploader);
            return uploadStrategy.doUpload(server, requestConfig, uploadInfo, statics, token, requestParams, reporter, reporterOld);
        }

        PuffLogger.debug(">>>> Multiple Upload Mode ! <<<< ");
        if (statics != null) {
            statics.mode = 2;
            server.getThreadCount();
            // The MD5 of the file is computed on a pool thread only when uploadToken is empty and
            // a path is set; it runs alongside the block workers.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(statics.uploadToken) && !TextUtils.isEmpty(uploadInfo.filePath)) {
                        long start = System.currentTimeMillis();
                        File file = new File(uploadInfo.filePath);
                        if (file.exists()) {
                            statics.uploadToken = FileKeyGenerator.fileMd5(file);
                        }
                        long now = System.currentTimeMillis();
                        PuffLogger.debug(uploadInfo.filePath + " MD5=>" + (now - start) + "ms");
                    }
                }
            });
        }

        requestContext = new ChunkUploader(uploadInfo, statics, token, this,
                requestParams, reporter);
        // finished = true keeps BaseStep from issuing mkfile itself, leaving that to
        // completeUpload after all blocks.
        requestContext.finished = true;

        try {
            synchronized (this) {
                // Resets shared state so counts and failures from an earlier call on this instance
                // do not carry over.
                finishedCount.set(0);
                pendingResults.clear();
            }
            //获取当前可以用的分片信息
            blockRecords = AppUtils.queryBlocks(AppUtils.appContext, requestContext.resolveKey());
            // A saved row with blockSize 0 discards every record for the key, so the file is split
            // anew. An empty path, a missing file or a zero-length file throws instead, and the
            // catch below turns that into an error response.
            if (!blockRecords.isEmpty()) {
                //如果分片中的blockSize=0，则记录不可用
                boolean recordAvailable = true;
                Exception exception = null;
                //校验待上传文件是否存在，及文件的信息
                String dataSource = uploadInfo.filePath;
                boolean fileExist = true;
                for (BlockInfo blockInfo : blockRecords) {
                    if (blockInfo.blockSize == 0L) {
                        recordAvailable = false;
                        break;
                    }

                    if (TextUtils.isEmpty(dataSource)) {
                        fileExist = false;
                        exception = new FileNotFoundException("FileNotFoundException ! path is empty string !");
                        break;
                    }

                    File file = new File(dataSource);
                    if (!file.exists()) {
                        fileExist = false;
                        exception = new FileNotFoundException("FileNotFoundException ! path is " + dataSource);
                        break;
                    }

                    if (file.length() == 0) {
                        fileExist = false;
                        exception = new FileSizeException("FileSizeException ! path is " + dataSource);
                        break;
                    }
                }

                if (!recordAvailable) {
                    blockRecords.clear();
                    AppUtils.deleteBlocks(AppUtils.appContext, requestContext.resolveKey());
                }

                if (!fileExist) {
                    throw exception;
                }
            }

            // Resume path: offsets and sizes are restored into the context; blocks with
            // uploadState 1 are counted as finished without a worker.
            if (!blockRecords.isEmpty()) {
                for (BlockInfo blockInfo : blockRecords) {
                    requestContext.setBlockFileOffset(blockInfo.blockIndex, blockInfo.offset);
                    requestContext.setBlockSize(blockInfo.blockIndex, blockInfo.blockSize);
                    if (blockInfo.uploadState != 1) {
                        final MakeBlockStep step = new MakeBlockStep(uploader, blockInfo.blockSize, blockInfo.blockIndex, blockInfo.offset);
                        final BlockWorker worker = new BlockWorker(this, requestContext, step, blockInfo);
                        //提交任务到执行队列
                        executor.execute(worker);
                    }
                    //前期上传过的分片，则不用再上传
                    else {
                        finishedCount.addAndGet(1);
                    }
                }
                //第一个分片的大小即为记录中的分片大小
                long blockSize = blockRecords.get(0).blockSize;
                // The first record's size becomes the server's block size, with 4194304 bytes (4
                // MiB) used if it is not positive.
                server.blockSize = blockSize <= 0 ? 4194304L : blockSize;
                //通过最后一个的分片大小，获取尾分片的大小
                if (blockRecords.size() > 1) {
                    int count = blockRecords.size();
                    BlockInfo tailBlockInfo = blockRecords.get(count - 1);
                    tailSize = tailBlockInfo.blockSize;
                } else {
                    tailSize = 0L;
                }
                requestContext.blockCount = blockRecords.size();
            } else {
                //获取上传文件的大小
                long fileSize = requestContext.uploadInfo.fileSize;
                if (fileSize <= 0L) {
                    // An unknown or empty file size fails here before any block rows are written.
                    throw new FileSizeException("FileSizeException ! The upload file size is " + fileSize);
                }

                long blockSize = config.blockSize;
                int blockCount;

                if (blockSize <= 0) {
                    blockSize = 4194304L;
                }

                //根据服务器配置的分片大小逻辑对该文件进行分片
                if (fileSize % blockSize == 0) {
                    blockCount = (int) (fileSize / blockSize);
                    tailSize = blockSize;
                } else {
                    blockCount = (int) (fileSize / blockSize) + 1;
                    tailSize = fileSize % blockSize;
                }

                requestContext.blockCount = blockCount;
                //对各分片进行调度上传
                scheduleBlocks(requestContext);
            }

            //分片子线程都处理完毕，完成后续的上传
            response = completeUpload(requestContext);
            // Only a successful final response removes the recorder entry for this upload key.
            if (response != null && response.isSuccess()) {
                FileCache cacheWrapper = requestContext.token.server.recorder;
                if (cacheWrapper != null) {
                    cacheWrapper.remove(requestContext.uploadKey);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any throwable, including the file checks above, becomes a -999 error whose message
            // is the stack trace.
            String stackTrace = Log.getStackTraceString(e);
            final Puff.Error error = new Puff.Error("upload", stackTrace, -999);
            response = new Puff.Response(error);
        } finally {
            if (blockRecords != null) {
                blockRecords.clear();
            }
            // Cancellation overrides any response, and statics.result is set to -3.
            if (cancelled) {
                if (statics != null) {
                    statics.result = -3;
                }
                final Puff.Error cancelledError = new Puff.Error("userCancel", "User Canceled", -999);
                response = new Puff.Response(cancelledError);
            }
            // Cleared here so the next call on this instance starts uncancelled.
            cancelled = false;
            requestContext.closeFile();
        }
        return response;
    }

    /**
     * 对各个分片线程等待后，完成文件的上传
     */
    public final Puff.Response completeUpload(final ChunkUploader context) {
        Puff.Response response = null;

        // Blocks the calling thread, polling every 500 ms until the count equals blockCount
        // exactly.
        while (finishedCount.get() != context.blockCount) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // This cancel response survives only if neither branch below replaces it; doUpload
        // substitutes its own cancel response anyway.
        if (cancelled) {
            final Puff.Error cancelledError = new Puff.Error("userCancel", "Upload canceled", -999);
            response = new Puff.Response(cancelledError);
        }

        int count = 0;

        //统计分片上传完成的个数
        synchronized (AppUtils.class) {
            Cursor cursor = null;
            SQLiteDatabase sqLiteDatabase = PuffDbHelper.getInstance(AppUtils.appContext, null).getReadableDatabase();
            try {
                // Counts this key's rows marked done, which workers set through
                // AppUtils.updateBlock.
                String sql = "select count(*) as c from Block where recordKey = ? and uploadState = 1 ";
                cursor = sqLiteDatabase.rawQuery(sql, new String[]{context.resolveKey()});
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                sqLiteDatabase.close();
            }
        }

        //分片上传完毕，进行文件上传
        if (count == context.blockCount) {
            final SingleStep step = new SingleStep(uploader);
            response = step.executeStep(context).first;
            if (response != null && (response.isSuccess() || response.statusCode == 701)) {
                AppUtils.deleteBlockRecords(AppUtils.appContext, context.resolveKey());
            }
        } else if (!pendingResults.isEmpty()) {
            // pop returns the response pushed last; with no failures recorded, the result stays
            // null or the cancel response.
            response = pendingResults.pop();
        }

        return response;
    }

    /**
     * 按照规划好的分片，提交到线程池调度执行
     */
    public final void scheduleBlocks(final ChunkUploader context) {
        // Falls back to 4194304 bytes when the configured size is not positive, the same default
        // doUpload uses for blockCount.
        long unitSize = config.blockSize <= 0 ? 4194304L : config.blockSize;
        for (int j = 0, blockCount = context.blockCount; j < blockCount; ++j) {
            //最后一个分片的大小，则为尾分片
            long chunkSize = (j == blockCount - 1) ? tailSize : unitSize;
            // The multiplication is done in long. Example: j = 2 with 4194304-byte units gives
            // offset 8388608.
            long blockStart = j * unitSize;
            final MakeBlockStep step = new MakeBlockStep(uploader, chunkSize, j, blockStart);
            final BlockInfo blockInfo = new BlockInfo();
            blockInfo.filePath = context.uploadInfo.filePath;
            blockInfo.blockIndex = j;
            blockInfo.offset = blockStart;
            //设置该分片的大小
            blockInfo.blockSize = chunkSize;
            //设置分片的key
            blockInfo.recordKey = context.resolveKey();
            // The row is inserted before the worker is submitted, so the worker's later update and
            // the ctx write in BaseStep find it.
            AppUtils.insertBlock(AppUtils.appContext, blockInfo);
            context.setBlockFileOffset(blockInfo.blockIndex, blockInfo.offset);
            context.setBlockSize(blockInfo.blockIndex, blockInfo.blockSize);

            blockRecords.add(blockInfo);
            final BlockWorker worker = new BlockWorker(this, context, step, blockInfo);

            //提交任务到执行队列
            executor.execute(worker);
        }
    }
}
