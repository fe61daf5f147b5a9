/*
 * Reacts to a refresh request from the VIP subscription fragment. It first shows the dialog's
 * loading state, then asks the subscription library for the current virtual-currency balance of
 * the presenter's app id. The inline callback stores the returned balance on the dialog fragment
 * and prints it into the cached balance text view. A failure only null-checks the error and
 * changes nothing on screen.
 */
package app.vip.banner;

import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsubxml.ui.MDSubDialogFragment;

import app.data.model.ErrorData;
import app.data.model.ProductListData;
import app.data.model.VirtualCurrencyBalanceData;
import kotlin.jvm.internal.Intrinsics;

public final class BalanceRefresher implements VipSubFragment.RefreshListener {
	public final MDSubDialogFragment fragment;

	public BalanceRefresher(VipSubFragment vipSubFragment, MDSubDialogFragment fragment, 
			ProductListData.ProductItem bean) {
		this.fragment = fragment;
	}

	@Override
	public void onRefreshRequested() {
		MDSubDialogFragment fragment = this.fragment;
		int DEFAULT_STATE = MDSubDialogFragment.DEFAULT_STATE;
		fragment.showLoading();
		// The app id is read from the fragment's presenter when the refresh runs, so the balance
		// fetched belongs to the app the presenter is set up for at that moment.
		MTSub.INSTANCE.getVirtualCurrencyBalance(
                this.fragment.presenter.getAppId(), new MTSub.RequestCallback() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        final VirtualCurrencyBalanceData requestBody = (VirtualCurrencyBalanceData) responseBody;
                        Intrinsics.checkNotNullParameter(requestBody, "requestBody");

                        // The local fragment variable points to the same object as the field, so
                        // this updates the dialog that started the refresh.
                        fragment.meidouBalance = requestBody.getMeidouBalance();
                        TextView textView = (TextView)fragment.findCachedView(
                                R.id.mtsub_vip__iv_vip_sub_meidou_count);
                        Intrinsics.checkNotNullExpressionValue(textView, "mtsub_vip__iv_vip_sub_meidou_count");
                        textView.setText(String.valueOf(requestBody.getMeidouBalance()));
                    }

                    @Override
                    public void onFailure(ErrorData error) {
                        Intrinsics.checkNotNullParameter(error, "error");
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
	}
}
