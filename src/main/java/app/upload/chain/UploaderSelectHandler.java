/*
 * Chooses the Uploader for the task's current token, caching one per server, and stores it on the
 * task for UploadHandler. On first use of a server it sets up the resume recorder and key
 * generator, creates the uploader by server name and prepares it. It then records chunk size, file
 * key and upload mode in the statistics and proceeds. A server name with no matching uploader ends
 * the chain with an error response instead of proceeding.
 */
package app.upload.chain;

import com.renvozo.puff.Puff;
import com.renvozo.puff.uploader.wrapper.QiniuUploader;

import java.io.File;
import java.util.HashMap;

import app.upload2.PuffCall;
import app.upload2.UploadConfig;
import pay.AppUtils;
import puff.statics.UploadStatics;
import puff.upload.ChunkUploader;
import puff.upload.Uploader;
import upload.cache.FileCache;
import upload.cache.FileKeyGenerator;

public class UploaderSelectHandler implements Handler2 {
    /**
     * Keyed by the server's toString and shared by every task that passes through this handler;
     * writes happen under the class lock, reads are unlocked.
     */
    public volatile HashMap<String, Uploader> uploaders = new HashMap<>();

    @Override
    public Puff.Response handle(Chain2 chain) throws Exception {
        HandlerChain handlerChain = (HandlerChain) chain;
        PuffCall task = ((HandlerChain) chain).task;
        Puff.Token current = task.getCurrentSegment();
        UploadConfig config = task.uploader.config;
        String id = current.server.toString();
        Uploader uploader = uploaders.get(id);
        if (uploader == null) {
            synchronized (UploaderSelectHandler.class) {
                // Checked again inside the lock, so two threads that miss together create only one
                // uploader per server id.
                uploader = uploaders.get(id);
                if (uploader == null) {
                    prepareFiles(current.server);
                    // Only "mtyun" and "qiniu" are recognised; any other name leaves uploader null
                    // and yields the -20004 response.
                    switch (current.server.name) {
                        case "mtyun":
                            uploader = new ChunkUploader();
                            break;
                        case "qiniu":
                            uploader = new QiniuUploader();
                            break;
                    }
                    if (uploader != null) {
                        // Prepared before it is cached, so every uploader in the map has already
                        // been prepared; createConfig returns null here unless a subclass
                        // overrides it.
                        uploader.prepare(current.server, config, createConfig());
                    }
                    if (uploader != null) {
                        uploaders.put(id, uploader);
                    }
                }
            }
        }
        if (uploader == null) {
            Puff.Error error = new Puff.Error("upload", String.format("We can not find uploader for %s", current), -20004);
            return new Puff.Response(error);
        }
        task.uploadRecord = uploader;
        UploadStatics statics = task.uploadStatics;
        statics.chunkSize = current.server.chunkSize;
        statics.fileKey = current.key;
        // Mode 1 when the file is larger than the server threshold: with a 4 MB threshold, a 10 MB
        // file gives 1 and a file of exactly 4 MB gives 0.
        statics.mode = task.bean.fileSize > current.server.thresholdSize ? 1 : 0;
        return handlerChain.proceed(task);
    }

    /**
     * Uses the same folder layout as TokenHandler.prepareCaches, but prefixes keys with the server
     * name only; fields that are already set are kept.
     */
    public final void prepareFiles(Puff.Server server) throws Exception {
        if (server.recorder == null) {
            File recordFolder = new File(new File(AppUtils.appContext.getCacheDir(), "PuffCaches"), server.name);
            if (!recordFolder.exists()) {
                recordFolder.mkdirs();
                recordFolder.mkdir();
            }
            server.recorder = new FileCache(recordFolder.getAbsolutePath());
        }
        if (server.keyGenerator == null) {
            server.keyGenerator = new FileKeyGenerator(server.name);
        }
    }

    @Override
    public Puff.Response onError(Throwable t) {
        // The message is fixed; the exception itself is not included in the response.
        Puff.Error error = new Puff.Error("upload", "Some error have occurred when we find uploader.", -20003);
        return new Puff.Response(error);
    }

    @Override
    public void onCommand(Chain2 chain, CommandFile command) {

    }

    public Uploader.Callback createConfig() {
        return null;
    }
}
