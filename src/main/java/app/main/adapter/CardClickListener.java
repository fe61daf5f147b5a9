/*
 * Handles a tap on a home card's button. It drops taps that come within one second of the last
 * accepted one. Otherwise it logs a tracking event, parses the card's button click link as a Uri
 * and hands it to the deep-link router with the adapter's context.
 */
package app.main.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.renvozo.dacommon.entity.MainCardsEntity;
import com.renvozo.dreamavatar.R;

import app.common.CommonUtilKt;
import app.router.DeepLinkRouter;

/**
 * 首页卡片按钮点击，1 秒内重复点击忽略
 */
public final class CardClickListener implements View.OnClickListener {

    public final MainCardsAdapter adapter;
    public final MainCardsEntity item;
    public final View view;

    @Override
    public final void onClick(View v) {
        Object tag = view.getTag(R.id.da_tag_id_view_clicked_current_time);
        // The last accepted time is stored as a Long tag on the view. For example, a tag of 5000
        // and a current time of 5600 give 600 < 1000, so the tap is ignored; a missing tag or a
        // non-Long tag lets the tap through.
        if ((tag instanceof Long) && (System.currentTimeMillis() - ((Number) tag).longValue()) < 1000L) {
            return;
        }
        view.setTag(R.id.da_tag_id_view_clicked_current_time, System.currentTimeMillis());
        CommonUtilKt.trackEvent("wonder_project_firstpage_actor_click");
        DeepLinkRouter router = DeepLinkRouter.INSTANCE;
        Context context = adapter.context;
        Uri parse = android.net.Uri.parse(item.getBtn().getClick());
        router.route(context, parse);
    }

    public CardClickListener(View view, int interval, MainCardsAdapter mainCardsAdapter, MainCardsEntity mainCardsEntity) {
        this.view = view;
        this.adapter = mainCardsAdapter;
        this.item = mainCardsEntity;
    }
}
