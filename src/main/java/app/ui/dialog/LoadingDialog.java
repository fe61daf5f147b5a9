/*
 * Shows a fixed-width loading dialog from its own layout, with no background drawable, no dimming,
 * and no way to dismiss it by back key or outside touch. The tips view is found when the layout is
 * created and starts with the refreshing string; showLoading opens the dialog and then swaps in
 * the caller's tip.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.common.CommonUtilKt;

import com.renvozo.dreamavatar.R;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingDialog extends BaseCommonDialog {

	public AppCompatTextView tipsView;

	public LoadingDialog(Context context) {
		super(context);
		Intrinsics.checkNotNullParameter(context, "context");
	}

	@Override
	public boolean isCanceledOnTouchOutside() {
		return false;
	}

	@Override
	public boolean isCancelableByBack() {
		return false;
	}

	@Override
	public boolean isDimBackground() {
		return true;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.da_dialog_loading;
	}

	@Override
	public int getDialogWidth() {
		return (int) CommonUtilKt.getDimenRes(R.dimen.da_dp_110);
	}

	@Override
	public int getBackgroundRes() {
		// Returning 0 makes the base class skip setting a window background.
		return 0;
	}

	@Override
	public void onCustomViewCreated(View view) {
		Intrinsics.checkNotNullParameter(view, "view");
		Intrinsics.checkNotNullParameter(view, "view");
		this.tipsView = (AppCompatTextView) view.findViewById(R.id.tv_dialog_tips_view);
		String tips = CommonUtilKt.getStringRes(R.string.da_text_refreshing);
		TextView tipsView = this.tipsView;
		if(tipsView != null) {
			tipsView.setText(tips);
		}
	}

	public final void showLoading(String loadingTips) {
		Intrinsics.checkNotNullParameter(loadingTips, "loadingTips");
		// show comes first because the first show builds the layout and sets tipsView; before that
		// the field is null and the new text would be dropped.
		show();
		if(TextUtils.isEmpty(loadingTips)) {
			return;
		}
		TextView tipsView = this.tipsView;
		if(tipsView != null) {
			tipsView.setText(loadingTips);
		}
	}
}
