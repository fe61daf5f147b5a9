/*
 * Bundles the Android Context, the SliceDispatch and the StateMonitor so they travel together. The
 * constructor rejects null for each of the three and stores the fileSliceDispatch argument as
 * sliceDispatch.
 */
package proxy.dispatch;

import android.content.Context;

import cache.callback.StateMonitor;

import kotlin.jvm.internal.Intrinsics;

public final class DispatchContext {
    public final Context context;
    public final SliceDispatch sliceDispatch;
    public final StateMonitor stateMonitor;

    public DispatchContext(Context context, SliceDispatch fileSliceDispatch, StateMonitor stateMonitor) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileSliceDispatch, "fileSliceDispatch");
        Intrinsics.checkNotNullParameter(stateMonitor, "stateMonitor");
        this.context = context;
        this.sliceDispatch = fileSliceDispatch;
        this.stateMonitor = stateMonitor;
    }
}
