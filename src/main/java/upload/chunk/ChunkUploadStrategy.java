/*
 * Uploads a file block by block and records each block in persistent storage, so an interrupted
 * upload resumes from its first unfinished block. doUpload builds or reloads the block list, fills
 * the ChunkUploader's offset and size maps, then runs a chain of steps beginning with InitialStep
 * until one returns no successor. After a successful final response, the stored block records and
 * any recorder entry are deleted. Any throwable is turned into a response, and the file is closed
 * in every case.
 */
package upload.chunk;

import android.util.Log;
import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.uploader.library.dynamic.UploadException;

import app.upload.block.BlockInfo;
import app.upload2.PuffBean;
import app.upload2.UploadConfig;
import pay.AppUtils;
import puff.log.PuffLogger;
import puff.statics.UploadStatics;
import upload.task.BaseUploader;
import upload.okhttp.ProgressHooks;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Chunked upload strategy  ChunkUploadStrategy.
 */
public class ChunkUploadStrategy extends BaseUploader {

    /**
     * Client handed to the first step built by doUpload.
     */
    public ProgressHooks client;

    /**
     * <p>Constructor for ChunkUploadStrategy.
     *
     * @param client 设置{@link ProgressHooks}
     */
    public ChunkUploadStrategy(ProgressHooks client) {
        this.client = client;
    }

    /**
     * <p>分块上传文件，存在分块记录时从未完成的分块续传。</p>
     *
     * @param server        the server
     * @param uploadConfig  the upload config
     * @param uploadInfo    the upload info
     * @param statics       the upload statistics
     * @param token         the upload token
     * @param taskListener  the task listener
     * @param reporter      the reporter
     * @param callback      the callback
     * @return the com.renvozo.puff.Puff.Response
     */
    @Override
    public Puff.Response doUpload(Puff.Server server, UploadConfig uploadConfig,
                                  PuffBean uploadInfo, UploadStatics statics,
                                  final Puff.Token token, ProgressHooks.TaskListener taskListener,
                                  ProgressHooks.ProgressListener reporter, Puff.Callback callback) {
        ChunkUploader uploadContext = new ChunkUploader(uploadInfo, statics, token, this, taskListener, reporter);
        Puff.Response response = null;
        try {
            BlockInfo blockInfo;
            Step step;
            step = null;

            long fileSize = uploadInfo.fileSize;
            // Saved blocks are looked up by the resolved upload key; an empty result means a fresh
            // upload.
            List<BlockInfo> savedBlocks = AppUtils.queryBlocks(AppUtils.appContext, uploadContext.resolveKey());
            List<BlockInfo> blocks = new ArrayList<>();
            {
                boolean hasNext = false;
                int nextBlockIndex = 0;
                if (savedBlocks.isEmpty()) {
                    long configSize = server.blockSize;
                    int originBlockCount;
                    long lastBlockSize;
                    // With a 4 MB blockSize, a 10 MB file gives 3 blocks with a 2 MB last block,
                    // while an 8 MB file gives 2 full blocks.
                    if (fileSize % server.blockSize != 0) {
                        originBlockCount = (int) (fileSize / server.blockSize) + 1;
                        lastBlockSize = fileSize % server.blockSize;
                    } else {
                        originBlockCount = (int) (fileSize / server.blockSize);
                        lastBlockSize = configSize;
                    }

                    uploadContext.blockCount = originBlockCount;
                    for (int index = 0; index < originBlockCount; index++) {
                        long blockSize = index == (originBlockCount - 1) ? lastBlockSize : configSize;
                        long blockPos = index * server.blockSize;
                        blockInfo = new BlockInfo();
                        blockInfo.filePath = uploadContext.uploadInfo.filePath;
                        blockInfo.blockIndex = index;

                        blockInfo.offset = blockPos;
                        blockInfo.blockSize = blockSize;
                        blockInfo.recordKey = uploadContext.resolveKey();
                        // Each new block is stored before any upload begins, so a later run finds
                        // the full list.
                        AppUtils.insertBlock(AppUtils.appContext, blockInfo);
                        uploadContext.setBlockFileOffset(blockInfo.blockIndex, blockInfo.offset);
                        uploadContext.setBlockSize(blockInfo.blockIndex, blockInfo.blockSize);
                        blocks.add(blockInfo);
                    }
                } else {
                    uploadContext.blockCount = savedBlocks.size();
                    for (BlockInfo block : savedBlocks) {
                        uploadContext.setBlockFileOffset(block.blockIndex, block.offset);
                        uploadContext.setBlockSize(block.blockIndex, block.blockSize);
                        //进度恢复
                        if (block.uploadState == 1) {
                            uploadContext.uploadInfo.addProgress(block.blockSize);
                        } else if (!hasNext) {
                            nextBlockIndex = block.blockIndex;
                            hasNext = true;
                        }
                        blocks.add(block);
                    }
                }

                // With a zero-size file and no saved blocks the list is empty, so get(0) throws
                // and the catch returns a -999 error response.
                BlockInfo firstBlockInfo = blocks.get(0);
                long firstBlockSize = firstBlockInfo.blockSize;
                PuffLogger.debug("firstBlockSize "+firstBlockSize);
                // The chain starts from the first block's size and the resume index, with offset
                // 0.
                step = new InitialStep(client, firstBlockSize, nextBlockIndex, 0);
                // Each step returns the next one; the loop ends when a step returns null, and
                // response holds the final step's response.
                do {
                    Pair<Puff.Response, Step> pair = step.runStep(uploadContext);
                    response = pair.first;
                    step = pair.second;
                } while (step != null);
                if (response.isSuccess()) {//处理完成后删除所有分块缓存
                    AppUtils.deleteBlocks(AppUtils.appContext, uploadContext.resolveKey());

                    if (uploadContext.token.server.recorder != null) {
                        uploadContext.token.server.recorder.remove(uploadContext.uploadKey);
                    }
                }

            }
        } catch (Throwable th) {
            th.printStackTrace();
            Throwable throwable = th;
            // An UploadException carries its own response and cause; the cause supplies the stack
            // trace text if the fallback error is needed.
            if (throwable instanceof UploadException) {
                response = ((UploadException) th).getResponse();
                throwable = ((UploadException) th).getThrowable();
            }

            // Failures without a response become an "upload" error with code -999.
            if (response == null) {
                response = new Puff.Response(new Puff.Error("upload", Log.getStackTraceString(throwable), -999));
            }
        } finally {
            // Runs on success and failure alike, releasing the file opened lazily by readChunk.
            uploadContext.closeFile();
        }

        return response;
    }

    /**
     * First step of the chain; it sends no request and only chooses the next step.
     */
    public static class InitialStep extends BaseStep {
        public InitialStep(ProgressHooks client, long blockSize, int blockIndex, int offset) {
            super(client, blockSize, blockIndex, offset);
        }

        @Override
        public Pair<Puff.Response, Step> executeStep(ChunkUploader uploader) throws Exception {
            Step step;
            // An upload already complete goes to SingleStep; otherwise MakeBlockStep starts at
            // this step's endOffset and blockIndex, and the null response keeps the loop in
            // doUpload running.
            step = uploader.uploadInfo.isComplete() ? new SingleStep(this.uploader) : new MakeBlockStep(this.uploader, endOffset, blockIndex, 0);
            return new Pair<>(null, step);
        }
    }


}
