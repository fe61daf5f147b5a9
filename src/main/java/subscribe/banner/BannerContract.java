package subscribe.banner;

import app.data.model.ErrorData;

public interface BannerContract<T> extends LoadCallback<T>, BannerView {
    // The subscription API helper calls the callback under its request-step names; each is the
    // load/view member of the same step.
    default boolean runStartOnMainThread() { return isEnabled(); }
    default boolean runCompleteOnMainThread() { return isVisible(); }
    default boolean runSuccessOnMainThread() { return hasMore(); }
    default boolean runFailedOnMainThread() { return isLoading(); }
    default void onSubRequestStart() { onStart(); }
    default void onSubRequestComplete() { onStop(); }
    default void onSubRequestSuccess(T data) { onSuccess(data); }
    default void onSubRequestFailed(ErrorData error) { onError(error); }
}
