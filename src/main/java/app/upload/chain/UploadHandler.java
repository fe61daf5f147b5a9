/*
 * The last step of the chain: it runs the Uploader that an earlier step stored in
 * task.uploadRecord and returns that uploader's response without proceeding further.
 */
package app.upload.chain;

import com.renvozo.puff.Puff;
import com.renvozo.puff.uploader.library.dynamic.UploadException;

import app.upload2.PuffCall;
import puff.upload.Uploader;

public class UploadHandler implements Handler2 {

    @Override
    public Puff.Response handle(Chain2 chain) throws Exception {
        PuffCall task = ((HandlerChain) chain).task;
        Uploader uploader = task.uploadRecord;
        // Null when no uploader was selected for the current token, for example after RetryHandler
        // cleared it.
        if (uploader == null) {
            throw new UploadException("uploader is null");
        }
        return uploader.execute(task);
    }

    @Override
    public Puff.Response onError(Throwable t) {
        // Marked as the upload step, so RetryHandler may move on to a backup token.
        Puff.Error error = new Puff.Error("upload", "Some error have occurred when we upload. msg: " + t.toString(), -4001);
        return new Puff.Response(error);
    }

    @Override
    public void onCommand(Chain2 chain, CommandFile command) {

    }
}
