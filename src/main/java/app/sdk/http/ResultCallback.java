package app.sdk.http;

/**
 * Keeps the body of a successful form POST in result[0]; a failure leaves it null.
 */
public final class ResultCallback extends KeyValueStore.ResponseHandler {
    public final KeyValueStore store;
    public final String[] result;

    public ResultCallback(KeyValueStore store, String[] result) {
        this.store = store;
        this.result = result;
    }

    @Override
    public void onSuccess(int statusCode, String body) {
        // Only success writes, so a null result[0] after the call means the POST failed.
        result[0] = body;
    }
}
