package com.renvozo.daactor.ui.album.config.callback;

import android.content.Context;

import k.o.m_2;

import m.p.a.p_2;
import m.p.b.Intrinsics;

public abstract class BaseCallback implements m_2 {

    public p_2 callback;
    public Context context;

    public abstract void onAttach(Context context);

    /**
     * Fields are set before onAttach so the subclass can already use callback and context. Both
     * arguments must be non-null.
     */
    public final void attach(Context context, p_2 callback) {
        Intrinsics.e(context, "context");
        Intrinsics.e(callback, "callback");
        this.callback = callback;
        this.context = context;
        onAttach(context);
    }
}
