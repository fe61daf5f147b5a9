/*
 * Adapts a PayListener to a SubscribeRequest: completion hides the request's loading dialog, while
 * failure only checks that the message is non-null.
 */
package app.subscribe.flow;

import kotlin.jvm.internal.Intrinsics;

import pay.PayListener;

public final class LoadingCallbackAdapter implements PayListener {

    public final SubscribeRequest owner;

    public void onFailure(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
    }

    public void onComplete() {
        owner.hideLoading();
    }

    public LoadingCallbackAdapter(SubscribeRequest subscribeRequest) {
        this.owner = subscribeRequest;
    }
}
