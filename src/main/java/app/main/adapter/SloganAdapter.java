/*
 * Provides the slogan row of the home list. It only inflates a fixed layout; neither the holder
 * nor bind reads anything from the MainSloganEntity.
 */
package app.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dacommon.entity.MainSloganEntity;
import com.renvozo.dreamavatar.R;

import app.multitype.ItemViewBinder;

/**
 * 标语
 */
public final class SloganAdapter extends ItemViewBinder<MainSloganEntity, SloganAdapter.SloganViewHolder> {

    @Override
    public SloganViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_main_slogan_layout, parent, false);
        return new SloganViewHolder(view);
    }

    /**
     * Left empty because the row's content comes entirely from the inflated layout, so the
     * entity's data is never displayed.
     */
    @Override
    public void bind(SloganViewHolder holder, MainSloganEntity item) {

    }

    /**
     * 构造方法
     */
    public SloganAdapter() {
    }

    public static final class SloganViewHolder extends RecyclerView.ViewHolder {

        public SloganViewHolder(View itemView) {
            super(itemView);
        }

    }
}
