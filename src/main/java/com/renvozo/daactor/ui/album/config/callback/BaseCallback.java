/*
 * Base for lifecycle-observing callbacks. attach checks that both arguments are non-null, stores
 * the context and the two-argument function, and only then calls the subclass hook onAttach, so
 * both fields are already set when onAttach runs.
 */
package com.renvozo.daactor.ui.album.config.callback;

import android.content.Context;

import androidx.lifecycle.LifecycleObserver;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseCallback implements LifecycleObserver {

    public Function2 callback;
    public Context context;

    public abstract void onAttach(Context context);

    public final void attach(Context context, Function2 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        this.context = context;
        onAttach(context);
    }
}
