/*
 * Builds and shows a payment-success dialog that cannot be cancelled. Title and message come from
 * string resources, except for product type 4, which gets fixed text instead. Its single positive
 * button reports a PayResultData of true and true to the SubscribeView when one is given, then
 * calls the confirm callback.
 */
package app.vip.text;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.config.AppConfig;
import app.data.model.PayResultData;
import app.data.model.ProductListData;
import app.support.util.SubscribeView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.widget.RedeemAlertDialog;

import subscribe.banner.format.PaymentTextUtils;

public final class RedeemDialogs {
	public static void showRedeemSuccessDialog(
			FragmentActivity activity,
			int theme,
			SubscribeView listener,
			ProductListData.ProductItem product,
			int seconds, int i,
			RedeemConfirmCallback buttonClick) {
		String title = String.valueOf(AppConfig.INSTANCE.getStringText(R.string.mtsub_vip__dialog_vip_sub_payment_success_title));
		String message = String.valueOf(AppConfig.INSTANCE.getStringText(R.string.mtsub_vip__dialog_vip_sub_payment_success_message));
		// A product type of 4 from PaymentTextUtils replaces both resource strings with fixed
		// text.
		if (PaymentTextUtils.getProductType(product) == 4) {
			title = "购买成功";
			message = "即刻享受权益";
		}

		RedeemAlertDialog.Builder builder = new RedeemAlertDialog.Builder(activity);
		// Back presses and outside touches are both disabled; seconds and the image resource i go
		// to the builder unchanged.
		builder.setCancelable(false).setCanceledOnTouchOutside(false)
				.setTitle(title)
				.setMessage(message)
				.setTextSize(14)
				.setCountDownSeconds(seconds)
				.setImageResource(i)
				.setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_success_confirm, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.showPayDialog(new PayResultData(true, true), product);
						}
						buttonClick.onConfirm();
					}
				});
		// theme is passed to create, so the caller chooses the dialog style.
		builder.create(theme).show();
	}
	
	/**
	 * Single-method callback run after a confirming button press, both here and in the click
	 * listeners of this package.
	 */
	public interface RedeemConfirmCallback {
		void onConfirm();
	}
}
