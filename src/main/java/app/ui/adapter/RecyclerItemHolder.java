/*
 * Pairs a RecyclerView row view with the handler that produced it, rejecting null for either, so
 * binding code can reach the handler straight from the holder.
 */
package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * 列表项Holder
 */
public final class RecyclerItemHolder extends RecyclerView.ViewHolder {
    public RecyclerHolderHandler<?> holderHandler;

    public RecyclerItemHolder(View itemView, RecyclerHolderHandler<?> holderHandler) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(holderHandler, "holderHandler");
        this.holderHandler = holderHandler;
    }
}
