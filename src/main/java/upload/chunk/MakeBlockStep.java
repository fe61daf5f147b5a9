/*
 * Sends one piece of a block. It reads the piece through ChunkUploader.readChunk and posts it to
 * the server URL plus "/mkblk/" and the end offset. The response and byte count then go to
 * handleResponse, and only a successful request feeds its timing to the speed tracker.
 */
package upload.chunk;

import android.util.Pair;

import com.renvozo.puff.Puff;

import upload.okhttp.ProgressHooks;

import java.util.Locale;

public class MakeBlockStep extends BaseStep {

    public MakeBlockStep(ProgressHooks client,  long blockSize, int blockIndex, long offset) {
        super(client, blockSize, blockIndex, offset);
    }

    @Override
    public Pair<Puff.Response, Step> executeStep(ChunkUploader uploader) throws Exception {
        Pair<byte[], Integer> chunk = uploader.readChunk(blockIndex, endOffset);

        byte[] data = chunk.first;
        String urlPath = String.format(Locale.ENGLISH, "/mkblk/%d", endOffset);
        this.currentUrl = uploader.serverUrl;
        String requestUrl = String.format("%s%s", currentUrl, urlPath);
        final long start = System.currentTimeMillis();
        Puff.Response response = this.uploader.upload(requestUrl, uploader.buildRequest(data), uploader.taskListener, uploader.reporter);
        final long end = System.currentTimeMillis();
        if (response.isSuccess()) {
            int partSize = data.length;
            // The sequence number from readChunk lets the tracker discard timings made under older
            // chunk parameters.
            uploader.speedTracker.reportSpeed(partSize, end - start, response.isSuccess(), chunk.second);
        }
        return handleResponse(uploader, new Pair<>(response, (long)data.length));
    }
}
