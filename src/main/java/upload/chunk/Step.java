/*
 * Base of the step chain. runStep checks the user-cancel flag and then delegates to executeStep.
 * Each step returns its response with the next step, and a null step ends the chain.
 */
package upload.chunk;

import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.uploader.library.dynamic.UploadException;

import puff.upload.ChunkUploader.TaskHolder;

public abstract class Step {
    /**
     * Set by subclasses to the server URL of their most recent request.
     */
    public String currentUrl = null;

    public Pair<Puff.Response, Step> runStep(final ChunkUploader context) throws Exception {
        // Cancellation throws an UploadException carrying a -2 response rather than returning, so
        // callers such as BlockWorker leave their loop through the exception.
        if (context.taskListener != null && ((TaskHolder) context.taskListener).task.cancel) {
            final Puff.Error cancelledError = new Puff.Error("upload", "cancelled by user", -2);
            final Puff.Response response = new Puff.Response(cancelledError);
            throw new UploadException(new Exception("user cancelled"), response);
        }
        return executeStep(context);
    }

    public abstract Pair<Puff.Response, Step> executeStep(ChunkUploader context) throws Exception;
}
