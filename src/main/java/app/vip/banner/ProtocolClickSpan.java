/*
 * Clickable protocol link in the VIP dialog. A click that is not rejected as a fast repeat logs an
 * analytics event, then asks the presenter's SubscribeView to open the protocol page for the
 * protocol type in the selected product's checkbox. The link color comes from the theme.
 */
package app.vip.banner;

import lib.vip.sub.xml.ui.VipSubDialogPresenter;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import app.log.Analytics;
import app.data.model.ProductListData;
import app.support.util.SubscribeView;
import app.recycler.countdown.ProductListAdapter;
import app.vip.text.ClickUtils;
import com.renvozo.dreamavatar.R;

/**
 * 协议点击
 */
public final class ProtocolClickSpan extends ClickableSpan {

    public final VipSubDialogPresenter presenter;
    public final Context context;

    public ProtocolClickSpan(VipSubDialogPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // Taps that ClickUtils.isFastClick reports as fast are ignored entirely, and no event is
        // logged for them.
        if (!ClickUtils.isFastClick()) {
            Analytics.trackEvent(Analytics.INSTANCE, "vip_halfwindow_protocol_click", 0, null, null, 0, null, 0, 0, presenter.config.getPointArgs().getSource(), null, null, presenter.config.getPointArgs().getCustomParams(), 1790);
            // Each link in the chain (adapter, selected product, checkbox, view callback) may be
            // null. Any null ends the click after the event has already been logged.
            ProductListAdapter productAdapter = presenter.productsAdapter;
            if (productAdapter != null) {
                ProductListData.ProductItem selectedProduct = productAdapter.getSelectedProduct();
                if (selectedProduct != null) {
                    ProductListData.CheckBoxInfo checkBox = selectedProduct.getCheckBox();
                    if (checkBox != null) {
                        int protocolType = checkBox.getProtocolType();
                        SubscribeView subscribeView = presenter.vipWindowCallback;
                        if (subscribeView != null) {
                            FragmentActivity activity = presenter.fragment.requireActivity();
                            subscribeView.startActivityForResult(activity, protocolType);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 链接颜色取自主题属性
        TypedValue value = new TypedValue();
        // The theme attribute mtsub_color_contentLink is resolved against this span's context, and
        // its data field is used as the text color, with the underline turned off.
        context.getTheme().resolveAttribute(R.attr.mtsub_color_contentLink, value, true);
        ds.setColor(value.data);
        ds.setUnderlineText(false);
    }

}
