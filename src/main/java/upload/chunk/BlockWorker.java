/*
 * Runs the step chain for one block on a pool thread. It exits early if the engine is already
 * cancelled; if the user cancelled the task, it also sets the engine's cancelled flag. It runs
 * steps until one returns null or cancellation is seen, then saves the block's state on success or
 * pushes the failing response for completeUpload. finishedCount is raised on every path.
 */
package upload.chunk;

import android.util.Pair;

import com.renvozo.puff.Puff;

import app.upload.block.BlockInfo;
import pay.AppUtils;
import puff.log.PuffLogger;
import puff.upload.ChunkUploader.TaskHolder;

public class BlockWorker implements Runnable {

    public final Step step;
    public final ChunkUploader context;
    public final BlockInfo block;
    public final ChunkUploader2 engine;

    public BlockWorker(ChunkUploader2 engine, ChunkUploader context, Step step, BlockInfo block) {
        this.engine = engine;
        this.context = context;
        this.step = step;
        this.block = block;
    }

    @Override
    public void run() {
        try {
            //并发多线程上传，可以中途取消
            if (engine.cancelled) return;

            //用户取消
            if (((TaskHolder) context.taskListener).task.cancel) {
                // Setting the shared flag makes workers that have not started return at once and
                // stops running loops before their next step.
                engine.cancelled = true;
                return;
            }

            Pair<Puff.Response, Step> pair = null;
            Step next = this.step;
            while (next != null && !engine.cancelled) {
                pair = next.runStep(context);
                next = pair.second;
            }

            // Example: block size 4194304 and block start 4194304 give uploadState 1; a smaller
            // start leaves 0.
            if (pair != null && pair.first != null && pair.first.isSuccess()) {
                //更新分片上传状态
                block.uploadState = context.getBlockStart(block.blockIndex)
                        >= context.getBlockSize(block.blockIndex) ?
                        1 : 0;
                AppUtils.updateBlock(AppUtils.appContext, block);
            } else if (pair != null && pair.first != null) {
                engine.pendingResults.push(pair.first);
            }
        } catch (Exception exception) {
            PuffLogger.warn(exception);
        } finally {
            //计数加一，表示有分片已经传完
            synchronized (engine.finishedCount) {
                // This runs even after an exception or early return; completeUpload waits for the
                // count to equal blockCount and would otherwise keep polling.
                engine.finishedCount.addAndGet(1);
            }
        }
    }
}
