package app.sdk.http;

/**
 * Keeps the body of a successful GET in result[0]; a failure leaves it null.
 */
public final class ResponseCallback extends KeyValueStore.ResponseHandler {
    public final KeyValueStore store;
    public final String[] result;

    public ResponseCallback(KeyValueStore store, String[] result) {
        this.store = store;
        this.result = result;
    }

    @Override
    public void onSuccess(int statusCode, String body) {
        // result needs at least one slot; read it after the call returns, because the store calls
        // back synchronously.
        result[0] = body;
    }
}
