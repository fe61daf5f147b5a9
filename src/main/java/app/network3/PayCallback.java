package app.network3;

import com.renvozo.pay.internal.network.ApiException;

public interface PayCallback<T> {
    void onStart();

    /**
     * ApiException errors come here; every other throwable goes to onError.
     */
    void onApiError(ApiException e);

    void onError(Throwable t);

    void onComplete();

    void onSuccess(T data);
}
