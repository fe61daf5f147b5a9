package puff.impl;

import java.lang.reflect.Field;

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
            // The field name must match the declared field in w; if it does not, the error is only
            // printed and the upload continues with the client unchanged.
            if (client != null) {
                // Turns on the client's private "ignoreHubbleTimeout" flag via reflection
                try {
                    Field field = OkHttpClient.class.getDeclaredField("ignoreHubbleTimeout");
                    field.setAccessible(true);
                    field.setBoolean(client, true);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    };

}
