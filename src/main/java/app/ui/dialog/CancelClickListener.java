/*
 * Forwards a click to its dialog's onButtonClick with code 1001, the cancel code; the clicked view
 * is ignored.
 */
package app.ui.dialog;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class CancelClickListener implements View.OnClickListener {

	public final BaseCommonDialog dialog;

	public CancelClickListener(BaseCommonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		Intrinsics.checkNotNullParameter(this.dialog, "this$0");
		dialog.onButtonClick(1001);
	}

}
