package puff.upload;

import com.renvozo.puff.Puff;

import app.upload2.PuffCall;
import app.upload2.UploadConfig;
import okhttp3.OkHttpClient;

/**
 * An uploader is set up once through prepare and then runs calls through execute.
 */
public interface Uploader {

    interface Callback {
        /** Called once the uploader has built the HTTP client it uploads with. */
        void onPrepared(Uploader uploader, OkHttpClient client);
    }

    void prepare(Puff.Server server, UploadConfig uploadConfig,
                 Callback callback) throws Exception;

    Puff.Response execute(PuffCall puffCall) throws Exception;
}
