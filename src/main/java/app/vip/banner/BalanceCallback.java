/*
 * Handles the reply to a virtual-currency balance request. On success it stores the returned
 * balance on the dialog fragment and writes it as text into the cached balance view. A failure is
 * only null-checked, so the balance already on screen stays as it was. The request is never
 * reported as cancelled.
 */
package app.vip.banner;

import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsubxml.ui.MDSubDialogFragment;

import app.data.model.ErrorData;
import app.data.model.VirtualCurrencyBalanceData;
import kotlin.jvm.internal.Intrinsics;

public final class BalanceCallback implements MTSub.RequestCallback {
	public final MDSubDialogFragment fragment;

	public BalanceCallback(MDSubDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object responseBody) {
		final VirtualCurrencyBalanceData requestBody = (VirtualCurrencyBalanceData) responseBody;
		Intrinsics.checkNotNullParameter(requestBody, "requestBody");

		// The value is kept on the fragment and also rendered below, so a balance of 0 shows as
		// "0".
		fragment.meidouBalance = requestBody.getMeidouBalance();
		TextView textView = (TextView)fragment.findCachedView(
                R.id.mtsub_vip__iv_vip_sub_meidou_count);
		Intrinsics.checkNotNullExpressionValue(textView, "mtsub_vip__iv_vip_sub_meidou_count");
		textView.setText(String.valueOf(requestBody.getMeidouBalance()));
	}

	@Override
	public void onFailure( ErrorData error) {
		Intrinsics.checkNotNullParameter(error, "error");
	}

	@Override
	public boolean isCancelled() {
		return false;
	}
}
