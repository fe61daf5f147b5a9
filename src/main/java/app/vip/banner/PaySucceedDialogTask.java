package app.vip.banner;

import android.content.Context;
import android.content.res.Resources;

import app.config.AppConfig;
import app.log.core.android.Logger;
import app.data.model.ProductListData;
import com.renvozo.account.util.CommonUtils;
import app.support.util.SubscribeView;
import subscribe.banner.format.PaymentTextUtils;
import app.recycler.countdown.ProductListAdapter;
import app.vip.text.PayConfirmClickListener;
import app.vip.text.RedeemDialogs;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment;
import com.renvozo.library.mtsubxml.widget.RedeemAlertDialog;

import java.util.Arrays;
import java.util.Objects;

/**
 * 支付完成对话框任务
 *
 */
public final class PaySucceedDialogTask implements PayDialogController.PayDialogListener {

    /**
     * State holder whose controller supplies the dialog fragment and the product adapter.
     */
    public final PayDialogController.PayDialogState host;

    public PaySucceedDialogTask(PayDialogController.PayDialogState host) {
        this.host = host;
    }

    @Override
    public void showPaySucceedDialog() {
        PayDialogController controller = host.controller;
        VipSubDialogFragment dialog = controller.fragment;
        ProductListData.ProductItem item;
        final ProductListAdapter adapter = controller.adapter;
        // A missing adapter is treated the same as having no selection.
        if (adapter != null) {
            item = adapter.getSelectedProduct();
        } else {
            item = null;
        }
        // The fragment must exist; a null one throws NullPointerException here, before the product
        // is checked.
        Objects.requireNonNull(dialog);
        if (item == null) {
            // The null item is appended to the logged message and no dialog is shown.
            Logger.log(6, "VipSubDialogFragment", null, "spsd error: selectedP is " + item);
        } else if (dialog.presenter.getPaySucceedDialogInvisible()) {
            int subPayDialogStyleType = dialog.presenter.getSubPayDialogStyleType();
            if ((subPayDialogStyleType == 1 || subPayDialogStyleType == 2)
                    && PaymentTextUtils.getProductType(item) == 4) {
                k.m.b.o_2 activity = CommonUtils.getActivitySafe(dialog);
                if (activity != null) {
                    int themePath = dialog.presenter.getThemePath();
                    int payDialogOkCountDown = dialog.presenter.getPayDialogOkCountDown();
                    SubscribeView callback = dialog.callback;
                    int alertBackgroundImage = dialog.presenter.getAlertBackgroundImage();
                    RedeemConfirmAction buttonClick = new RedeemConfirmAction(dialog, item);
                    Context context = AppConfig.context;
                    Resources resources;
                    String titleText;
                    // Each resource string falls back to null when AppConfig.context or its
                    // resources are missing, and String.valueOf then turns that into the text
                    // "null" rather than failing.
                    if (context != null && (resources = context.getResources()) != null) {
                        titleText = resources.getString(R.string.mtsub_vip__dialog_vip_sub_payment_zs);
                    } else {
                        titleText = null;
                    }
                    String titleFormat = String.valueOf(titleText);
                    String periodText = null;
                    Context context1 = AppConfig.context;
                    if (context1 != null) {
                        Resources resources1 = context1.getResources();
                        if (resources1 != null) {
                            periodText = resources1.getString(R.string.mtsub_vip__dialog_vip_sub_payment_yxq);
                        }
                    }
                    String messagePrefix = String.valueOf(periodText);
                    RedeemAlertDialog.Builder builder = new RedeemAlertDialog.Builder(activity);
                    builder.cancelable = false;
                    builder.canceledOnTouchOutside = false;
                    // The title resource is used as a format string filled with the gift count; if
                    // it read "Gift %d" and the count were 3, the title would be "Gift 3".
                    builder.title = String.format(titleFormat,
                            Arrays.copyOf(new Object[]{Integer.valueOf(item.getGiftInfo().getCount())}, 1));
                    // The message is the validity prefix followed directly by the product's period
                    // text, with no separator added.
                    builder.message = messagePrefix + PaymentTextUtils.getPeriodText(item);
                    builder.messageTextSize = 14;
                    // The OK button uses the presenter's countdown and the dialog's callback, and
                    // its click is wrapped by PayConfirmClickListener with RedeemConfirmAction.
                    builder.okCountDown = payDialogOkCountDown;
                    builder.backgroundImage = alertBackgroundImage;
                    builder.setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_ok,
                            new PayConfirmClickListener(callback, item, buttonClick));
                    builder.create(themePath).show();
                }
            } else {
                // Both branches skip the dialog when the fragment has no Activity.
                k.m.b.o_2 activity = CommonUtils.getActivitySafe(dialog);
                if (activity != null) {
                    RedeemDialogs.showSucceedDialog(activity, dialog.presenter.getThemePath(), dialog.callback, item,
                            dialog.presenter.getPayDialogOkCountDown(),
                            dialog.presenter.getAlertBackgroundImage(),
                            new PaySucceedConfirmAction(dialog, item));
                }
            }
        }
    }
}
