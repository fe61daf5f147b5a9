/*
 * Binds the main AI cards of the home list. The holder looks up its views once. bind fills the
 * title, subtitle and button label from the entity, loads the background through
 * KeyboardLayoutHelper and the button image through Glide, and sets up the cover loader. It then
 * attaches a CardClickListener to the button area that holds this adapter, for its context, and
 * the current item.
 */
package app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvozo.dacommon.entity.MainCardsEntity;
import com.renvozo.dacommon.widget.image.ImageLoaderView;
import com.renvozo.dreamavatar.R;

import app.multitype.ItemViewBinder;
import app.ui.click.image.loader.KeyboardLayoutHelper;

/**
 * 首页卡片
 */
public final class MainCardsAdapter extends ItemViewBinder<MainCardsEntity, MainCardsAdapter.CardViewHolder> {

    /**
     * 上下文
     */
    public Context context;

    @Override
    public CardViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_main_ai_cards_layout, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void bind(CardViewHolder holder, MainCardsEntity item) {
        // getBtn() is dereferenced here and twice more below, so each card is expected to carry a
        // button object.
        holder.buttonText.setText(item.getBtn().getTitle());
        holder.titleText.setText(item.getTitle());
        holder.subTitleText.setText(item.getSub_title());

        /// 加载背景图
        KeyboardLayoutHelper backgroundLoader = new KeyboardLayoutHelper(context);
        backgroundLoader.imageUrl = item.getBg_img();
        backgroundLoader.into(holder.backgroundImage);

        // 加载按钮背景
        Glide.with(context).load(item.getBtn().getImg()).into(holder.buttonBackground);

        /// 加载封面
        KeyboardLayoutHelper coverLoader = new KeyboardLayoutHelper(context);
        // This loader is given only a placeholder resource; no imageUrl is assigned to it.
        coverLoader.placeholder = R.mipmap.ic_main_gif;
        coverLoader.into(holder.coverImage);

        // 点击事件
        View buttonLayout = holder.buttonLayout;
        // A fresh listener is set on every bind, so a recycled holder routes to the item it now
        // shows. The debounce timestamp is a tag on the view itself, so it persists when the same
        // view is rebound.
        buttonLayout.setOnClickListener(new CardClickListener(buttonLayout, 1000, this, item));
    }

    /**
     * 构造方法
     */
    public MainCardsAdapter(Context context) {
        this.context = context;
    }

    public static final class CardViewHolder extends RecyclerView.ViewHolder {

        public ImageLoaderView backgroundImage;
        public ImageLoaderView coverImage;
        public TextView titleText;
        public TextView subTitleText;
        public TextView buttonText;
        public ImageView buttonBackground;
        public RelativeLayout buttonLayout;

        public CardViewHolder(View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.iv_bg);
            coverImage = itemView.findViewById(R.id.iv_cover);
            titleText = itemView.findViewById(R.id.tv_title);
            subTitleText = itemView.findViewById(R.id.tv_sub_title);
            buttonText = itemView.findViewById(R.id.btn_txt);
            buttonBackground = itemView.findViewById(R.id.btn_bg);
            buttonLayout = itemView.findViewById(R.id.rl_btn);

        }

    }

}
