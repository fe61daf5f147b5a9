package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import m.p.b.o_2;

/**
 * 列表项Holder
 */
public final class RecyclerItemHolder extends RecyclerView.ViewHolder {
    /**
     * The handler that created this holder, kept so binding can be routed back to it.
     */
    public RecyclerHolderHandler<?> holderHandler;

    public RecyclerItemHolder(View itemView, RecyclerHolderHandler<?> holderHandler) {
        super(itemView);
        o_2.e(itemView, "itemView");
        o_2.e(holderHandler, "holderHandler");
        this.holderHandler = holderHandler;
    }
}
