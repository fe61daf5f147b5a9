package puff.impl;

import app.upload.chain.UploaderSelectHandler;
import puff.upload.Uploader;
import okhttp3.OkHttpClient;

/**
 * Chain step that supplies a callback for switching off the hubble timeout on each prepared
 * client.
 */
public class DefaultClientConfigurator extends UploaderSelectHandler {
    @Override
    public Uploader.Callback createConfig() {
        return hubbleCallback;
    }

    public static final Uploader.Callback hubbleCallback = new Uploader.Callback() {
        @Override
        public void onPrepared(Uploader uploader, OkHttpClient client) {
            // Stock OkHttp has no hubble timeout (the vendor client's private "ignoreHubbleTimeout"
            // flag): the prepared client keeps the timeouts the uploader gave it.
        }
    };

}
