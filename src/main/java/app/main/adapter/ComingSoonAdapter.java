/*
 * Binds the coming-soon entries of the home list. createViewHolder inflates the item layout, and
 * the holder looks up its single cover image view once. On every bind, a fresh
 * KeyboardLayoutHelper built on the adapter's context is given the entry's image URL and loads it
 * into that cover view.
 */
package app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dacommon.entity.MainComingSoonEntity;
import com.renvozo.dacommon.widget.image.ImageLoaderView;
import com.renvozo.dreamavatar.R;

import app.multitype.ItemViewBinder;
import app.ui.click.image.loader.KeyboardLayoutHelper;

/**
 * 敬请期待
 */
public final class ComingSoonAdapter extends ItemViewBinder<MainComingSoonEntity, ComingSoonAdapter.ComingSoonViewHolder> {

    /**
     * 上下文
     */
    public Context context;

    @Override
    public ComingSoonViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_main_coming_soon_layout, parent, false);
        return new ComingSoonViewHolder(view);
    }

    @Override
    public void bind(ComingSoonViewHolder holder, MainComingSoonEntity item) {
        /// 加载封面
        KeyboardLayoutHelper coverLoader = new KeyboardLayoutHelper(context);
        coverLoader.imageUrl = item.getImg();
        coverLoader.into(holder.coverImage);
    }

    /**
     * 构造方法
     */
    public ComingSoonAdapter(Context context) {
        this.context = context;
    }

    public static final class ComingSoonViewHolder extends RecyclerView.ViewHolder {
        public ImageLoaderView coverImage;

        public ComingSoonViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_future);

        }
    }
}
