/*
 * Uploads one piece of a block and picks the step that follows. It reads the block's saved context
 * string from the Block table and posts the piece bytes to the server's /bput path. On failure it
 * may wait for the network, move to a backup server URL and return itself to retry, or stop. On
 * success it checks the returned ctx and crc32, saves the new ctx in the table, adds progress and
 * advances the block's offset. It then returns another BaseStep for the same block, a
 * MakeBlockStep for the next block, a SingleStep when the whole upload is complete, or null.
 */
package upload.chunk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.renvozo.puff.Puff;

import java.util.Locale;

import app.upload2.PuffOption;
import pay.AppUtils;
import token.store.PuffDbHelper;
import puff.log.PuffLogger;
import upload.network.CancelState;
import upload.okhttp.ProgressHooks;
import upload.task.BaseUploader;

public class BaseStep extends Step{

    /**
     * Transport used for this step's request; the same object is handed to every step created in
     * handleResponse.
     */
    public final ProgressHooks uploader;
    /**
     * End position of this block; handleResponse compares it with the block's progress to decide
     * whether more pieces remain.
     */
    public long endOffset;
    /**
     * Key into the Block table rows and into the per-block maps held by the ChunkUploader.
     */
    public int blockIndex;
    /**
     * Offset written into the /bput URL; follow-on steps are built with the value returned by
     * ctx.getBlockStart.
     */
    public long blockStart;

    public BaseStep(ProgressHooks transport, long endOffset,
                    int blockIndex, long blockStart) {
        this.uploader = transport;
        this.endOffset = endOffset;
        this.blockIndex = blockIndex;
        this.blockStart = blockStart;
    }

    @Override
    public Pair<Puff.Response, Step> executeStep(ChunkUploader ctx) throws Exception {
        //获取当前分片的上下文信息
        String recordKey = ctx.resolveKey();
        String context;
        // Each direct database access in these files runs under the AppUtils class lock, so block
        // workers on pool threads take turns on the helper.
        synchronized (AppUtils.class) {
            Cursor cursor = null;
            SQLiteDatabase sqLiteDatabase = PuffDbHelper.getInstance(AppUtils.appContext, null).getReadableDatabase();
            try {
                cursor = sqLiteDatabase.rawQuery("select contexts from Block where recordKey = ? and  blockIndex = ? limit 0,1 ",
                        new String[]{recordKey, String.valueOf(blockIndex)});
                // With no matching row the context stays empty and the request is still sent.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    context = cursor.getString(0);
                } else {
                    context = "";
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // The database is closed after every access and reopened through the helper the
                // next time it is needed.
                sqLiteDatabase.close();
            }
        }
        // Example: context "abc" and blockStart 1048576 give "/bput/abc/1048576"; Locale.ENGLISH
        // keeps the number in ASCII digits.
        String url = String.format(Locale.ENGLISH, "/bput/%s/%d", context, blockStart);
        // readChunk returns the piece bytes and an Integer that is only passed on to the speed
        // tracker.
        Pair<byte[], Integer> result = ctx.readChunk(blockIndex, endOffset);
        byte[] chunkData = result.first;

        // currentUrl records which server this attempt used; isBackupValid and the failover in
        // handleResponse look up the next URL from it.
        String requestUrl = String.format("%s%s", currentUrl = ctx.serverUrl, url);

        // The timing wraps only the upload call, so the reported speed leaves out the database and
        // file reads above.
        final long timeBeforeFeed = System.currentTimeMillis();
        Puff.Response response = uploader.upload(requestUrl, ctx.buildRequest(chunkData), ctx.taskListener, ctx.reporter);
        final long timeAfterFeed = System.currentTimeMillis();

        if (response.isSuccess()) {
            ctx.speedTracker.reportSpeed(chunkData.length,
                    timeAfterFeed - timeBeforeFeed, response.isSuccess(), result.second);
        }

        // The piece length goes along so handleResponse can add it to progress and to the block's
        // offset.
        return handleResponse(ctx, new Pair<>(response, (long) chunkData.length));
    }

    /**
     * Returns the response with the next step; a null step ends the caller's loop, and returning
     * this repeats the same piece.
     */
    public Pair<Puff.Response, Step> handleResponse(ChunkUploader ctx, Pair<Puff.Response, Long> resultPair) throws Exception {
        PuffOption option = ctx.uploadInfo.puffOption;
        Puff.Response response = resultPair.first;

        if (!response.isSuccess()) {
            //网络不可用，持续等待
            if (AppUtils.isNetworkErrorCode(response.statusCode) && !CancelState.isNetworkAvailable()) {
                // When the failure is a network error and the device is offline, the option's
                // listener blocks in execute, with a RetryWaiter created if none was set. The
                // block gives up only if the device is still offline afterwards; otherwise it goes
                // on to the failover check.
                if (option.listener == null) {
                    option.listener = new BaseUploader.RetryWaiter();
                }
                option.listener.execute();
                if (!CancelState.isNetworkAvailable()) {
                    return new Pair<>(response, null);
                }
            }


            final BaseUploader handler = ctx.handler;

            Puff.Server server = ctx.token.server;
            // The server URL list is locked while a backup is chosen; both exits below release it,
            // so any new return path here must release it too.
            server.serverUrls.tryAcquireLock();
            boolean isBackupValid = isBackupValid(ctx);

            // Failover needs both a backup URL other than currentUrl and the handler's consent.
            if (isBackupValid && handler.shouldRetry(response, ctx.taskListener, currentUrl, server.serverUrls)) {
                ctx.statics.reportQuicFailOver(server.matchesQuicUrl(currentUrl), response);
                String uploadUrl = server.serverUrls.findNextValidUrl(currentUrl);
                server.serverUrls.releaseLock();
                PuffLogger.debugFormat("=====Go server backup upload for response [%s], ThreadId = %d, nextUrl = %s",
                        response, Thread.currentThread().getId(), uploadUrl);

                // ctx.serverUrl is shared by every step using this ctx, so later requests from
                // other blocks also go to the new URL.
                ctx.serverUrl = uploadUrl;
                ctx.statics.domainList.add(uploadUrl);
                return new Pair<>(response, this);
            }

            server.serverUrls.releaseLock();
            return new Pair<>(response, null);
        }

        //返回的分片上传结果中有ctx和crc32
        String remoteResp = response.response.getString("ctx");
        // A piece is accepted only if ctx is present and crc32 equals ctx.blockProgress for this
        // block, which defaults to 0. Otherwise the same step is retried while a backup URL
        // exists; if none exists, a -999 error ends the block.
        long crc32 = response.response.getLong("crc32");

        //校验分片上传的crc是否正确
        if (remoteResp == null || crc32 != ctx.blockProgress.get(blockIndex, 0L)) {
            //响应错误，则继续用旧的服务器进行上传
            if(isBackupValid(ctx)) {
                PuffLogger.error(blockIndex + " response => " + response.response);
                PuffLogger.error(blockIndex + " \u91cd\u65b0\u4e0a\u4f20");
                return new Pair<>(response, this);
            }
            return new Pair<>(new Puff.Response(new Puff.Error("upload", "ctx or crc32 mismatch: " + response.response, -999)), null);
        }

        //分片上传成功，更新数据库
        String recordKey = ctx.resolveKey();
        // The returned ctx replaces the row's contexts value; the next /bput for this block and
        // the final mkfile body read it from there.
        synchronized (AppUtils.class) {
            SQLiteDatabase sqLiteDatabase = PuffDbHelper.getInstance(AppUtils.appContext, null).getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("contexts", remoteResp);
                sqLiteDatabase.update("Block", values, "blockIndex = ? and recordKey = ? ",
                        new String[]{String.valueOf(blockIndex), recordKey});
            } finally {
                sqLiteDatabase.close();
            }
        }

        //更新分片上传进度
        ctx.uploadInfo.addProgress(resultPair.second);
        //下一个分片上传开始的位置
        synchronized (ctx) {
            // blockStartOffsets holds the bytes uploaded within each block. Worker threads share it,
            // hence the lock on ctx; the value is kept at 0 or above.
            ctx.blockStartOffsets.put(blockIndex, Math.max(0L, ctx.getBlockStart(blockIndex) + resultPair.second));
        }

        Step next;

        // ctx.finished is set by the multi-thread uploader, and this branch never returns a
        // SingleStep because that uploader sends mkfile itself. Example: endOffset 4194304, file
        // offset 0 and start 1048576 after one piece give a new BaseStep at 1048576. The chain
        // ends once start reaches endOffset.
        if (ctx.finished) {
            long start = ctx.getBlockStart(blockIndex);
            if (endOffset > start && ctx.getBlockFileOffset(blockIndex) + start != endOffset) {
                next = new BaseStep(uploader, endOffset, blockIndex, start);
            } else {
                next = null;
            }
        } else {
            // Outside multi-thread mode, a complete upload moves to mkfile; otherwise the block
            // either continues or hands over to the next block.
            if (ctx.uploadInfo.isComplete()) {
                next = new SingleStep(uploader);
            } else {
                long start = ctx.getBlockStart(blockIndex);
                //该分片数据已传完, 下一个分片上传数据
                if (start >= endOffset) {
                    // The next block starts at in-block offset 0 with the size recorded for
                    // blockIndex + 1.
                    next = new MakeBlockStep(uploader,
                            ctx.getBlockSize(blockIndex + 1),
                            blockIndex + 1, 0);
                }
                //该分片还没上传完，继续传当前分片
                else {
                    next = new BaseStep(uploader, endOffset, blockIndex,
                            start);
                }
            }
        }
        return new Pair<>(response, next);
    }

    /**
     * Depends on currentUrl being set by executeStep; before any request it is null.
     */
    public final boolean isBackupValid(ChunkUploader ctx) {
        Puff.Server server = ctx.token.server;
        PuffLogger.debugFormat("isBackupValid before requestUrl = %s", currentUrl);
        return server.serverUrls.hasAvailableBackupUrl(currentUrl);
    }
}
