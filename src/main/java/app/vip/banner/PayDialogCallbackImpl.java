/*
 * Shows and hides one shared loading dialog for the subscription library's pay flow. onShow
 * creates a LoadingDialogFragment with the presenter's theme only when PayConfigHolder holds none,
 * stores it there and shows it on the activity's fragment manager. onDismiss closes whatever
 * dialog the holder has and clears it, which is what lets the next onShow create a new one.
 */
package app.vip.banner;

import android.content.Context;
import android.os.Bundle;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsubxml.ui.MDSubDialogFragment;

import app.log.Logger2;
import app.vip.text.PayConfigHolder;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import kotlin.jvm.internal.Intrinsics;

public final class PayDialogCallbackImpl implements MTSub.PayDialogCallback {
	public final MDSubDialogFragment fragment;

	public PayDialogCallbackImpl(MDSubDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onShow(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		
		Logger2.debug("MDSubDialogFragment", "showPayDialog");
		FragmentActivity activity = fragment.activity;
		// Without a host activity there is no fragment manager, so nothing is shown and the holder
		// stays empty.
		if (activity == null) {
			return;
		}
		int themeType = fragment.presenter.getThemePath();
		Intrinsics.checkNotNullParameter(activity, "activity");
		// While a dialog is held, a second onShow does nothing, so repeated calls never stack
		// loading dialogs.
		if (PayConfigHolder.config == null) {
            LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
            Bundle args = new Bundle();
            // The theme type is passed to the dialog under the "key_theme" argument.
            args.putInt("key_theme", themeType);
            loadingDialogFragment.W0(args);
            loadingDialogFragment.h1(false);
            PayConfigHolder.config = loadingDialogFragment;

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");

			loadingDialogFragment.j1(fragmentManager, 
					"VipSubLoadingDialog");
        }
	}

	@Override
	public void onDismiss(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Logger2.debug("MDSubDialogFragment", "dismissPayDialog");
		LoadingDialogFragment loadingDialogFragment = PayConfigHolder.config;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissFromTimer();
        }
        PayConfigHolder.config = null;
	}
}
