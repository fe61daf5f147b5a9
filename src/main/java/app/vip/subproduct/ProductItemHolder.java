/*
 * Shows one product row in a recharge list. initItemView looks up the row's views once; bindItem
 * then fills in the promotion banner, the name and a formatted price, and sets a click that
 * forwards the item to the adapter's listener. The price is the product's cent amount divided by
 * 100, with zero to two decimals depending on trailing zeros. The result passes through
 * SystemUtils.getLocalMoney and gets the money symbol as a prefix. A view field stays null if the
 * layout lacks its id, and each use checks it.
 */
package app.vip.subproduct;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

import java.math.BigDecimal;

import app.data.model.ProductListData;
import app.sdk.subscribe.core.util.system.SystemUtils;
import app.ui.adapter.MultiTypeAdapter;
import app.ui.adapter.RecyclerHolderHandler;
import app.ui.adapter.RecyclerItemHolder;
import app.ui.adapter.RecyclerViewData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ProductItemHolder extends RecyclerHolderHandler<ProductListData.ProductItem> {

    public TextView promotionBannerView;
    public TextView nameView;
    public TextView priceView;
    public MtSubGradientBackgroundLayout backgroundLayout;
    public ConstraintLayout itemLayout;

    @Override
    public int getLayoutId() {
        return R.layout.mtsub_md_recharge_item;
    }

    @Override
    public void initItemView(View rootView, int position) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        backgroundLayout = rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner_layout);
        promotionBannerView = rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner);
        nameView = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_name);
        priceView = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_total_price);
        itemLayout = rootView.findViewById(R.id.mtsub_item_layout);
    }

    @Override
    public void bindItem(RecyclerItemHolder viewHolder, RecyclerViewData<ProductListData.ProductItem> currentData, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(currentData, "currentData");
        // An empty banner makes the layout INVISIBLE (4), which keeps its space so rows line up;
        // otherwise it is VISIBLE (0) and gets the text.
        if (currentData.data.getPromotionBanner().length() == 0) {
            if (backgroundLayout != null) {
                backgroundLayout.setVisibility(4);
            }
        } else {
            if (backgroundLayout != null) {
                backgroundLayout.setVisibility(0);
            }
            if (promotionBannerView != null) {
                promotionBannerView.setText(currentData.data.getPromotionBanner());
            }
        }
        if (nameView != null) {
            nameView.setText(currentData.data.getProductName());
        }
        if (priceView != null) {
            TextView priceTextView = priceView;
            ProductListData.ProductPrice productPrice = currentData.data.getProductPrice();
            // With no price the symbol is null, and Kotlin's stringPlus then writes the text
            // "null" before the amount.
            String moneySymbol = productPrice == null ? null : productPrice.getMoneySymbol();
            ProductListData.ProductItem item = currentData.data;
            Intrinsics.checkNotNullParameter(item, "$this$getPaymentAmountYuanPrice");
            int scale = 2;
            Intrinsics.checkNotNullParameter(item, "$this$paymentAmountCentPrice");
            ProductListData.ProductPrice itemPrice = item.getProductPrice();
            long centPrice;
            if (itemPrice != null) {
                centPrice = itemPrice.getPrice();
            } else {
                // With no price the amount is 0 cents: the text "0" drops one decimal, and the
                // price shows as 0.0.
                centPrice = 0L;
            }
            String centText = String.valueOf(centPrice);
            // Each trailing zero of the cent amount drops one decimal place
            int index = StringsKt.getLastIndex(centText);
            // For example, 1999 keeps scale 2 (19.99), 1990 has one trailing zero (19.9), and 2000
            // stops at scale 0 (20).
            for (; index >= 0 && scale > 0; scale--, index--) {
                Character digit = StringsKt.getOrNull(centText, index);
                if (digit == null || digit.charValue() != '0') {
                    break;
                }
            }
            // A cent amount over 100 never has more decimals than the chosen scale, so the
            // quotient is exact and rounding mode 0 (ROUND_UP) never changes it.
            String localMoney = SystemUtils.getLocalMoney(new BigDecimal(centPrice).divide(new BigDecimal(100.0), scale, 0));
            Intrinsics.checkNotNullExpressionValue(localMoney, "SystemUtils.getLocalMoney(bigDecimal)");
            priceTextView.setText(Intrinsics.stringPlus(moneySymbol, localMoney));
        }
        if (itemLayout != null) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The position is captured when the row is bound, so a later click is checked
                    // against the adapter's current item count before it is used.
                    int layoutPosition = position;
                    MultiTypeAdapter multiTypeAdapter = ProductItemHolder.this.adapter;
                    if (multiTypeAdapter != null) {
                        MultiTypeAdapter.OnItemEventListener onItemEventListener = multiTypeAdapter.itemListener;
                        // A missing listener or a captured position at or beyond the list end only
                        // logs an error; no event is sent.
                        if (onItemEventListener == null || layoutPosition >= multiTypeAdapter.items.size()) {
                            Log.e("BaseRecyclerViewAdapter", "Global Event listener is null or position is invalid");
                        } else {
                            onItemEventListener.onItemEvent(1, layoutPosition, multiTypeAdapter.items.get(layoutPosition), null);
                        }
                    } else {
                        Log.w("BaseViewHolderHandler", "adapter is null!");
                    }
                }
            });
        }
    }
}
