/*
 * Lifecycle hooks a Chain reports to: start, finish, and handing a flow callback onward.
 */
package app.cache.chain;

import com.renvozo.lib.videocache3.chain.Chain;

import proxy.flow.FlowCallback;

public interface ChainCallback {
    void onStart(Chain chain);

    void onFinish(Chain chain);

    void onProceed(Chain chain, FlowCallback flowCallback);
}
