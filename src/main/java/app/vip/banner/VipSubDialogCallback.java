/*
 * Banner contract callback that, on success, checks the VIP info's limit type and may show a
 * non-cancelable alert dialog. Type 1 uses a message string loaded through the application
 * context, type 2 uses a fixed literal, and any other type shows nothing. Errors are passed to
 * CommonUtils.notifyError, and the state queries return fixed values.
 */
package app.vip.banner;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import app.data.model.ErrorData;
import app.data.model.VipInfoByEntranceData;
import com.renvozo.account.util.CommonUtils;
import common.util.AppContextHolder;
import subscribe.banner.BannerContract;
import app.vip.text.NoOpClickListener;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog3;

import org.jetbrains.annotations.NotNull;

public final class VipSubDialogCallback implements BannerContract {
   public final int requestCode;
   public final FragmentActivity activity;

   public VipSubDialogCallback(int requestCode, @NotNull FragmentActivity activity) {
      this.requestCode = requestCode;
      this.activity = activity;
   }


	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	/**
	 * This method, isLoading, hasMore and isEnabled all return a constant true regardless of
	 * state.
	 */
	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public boolean hasMore() {
		return true;
	}


	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void onError(@NotNull ErrorData error) {
		CommonUtils.notifyError(this, error);
	}

	@Override
	public void onSuccess(Object obj) {
		// The result is cast without a check, so an object of any other type throws
		// ClassCastException here.
		VipInfoByEntranceData data = (VipInfoByEntranceData) obj;
		int themeCode;
		CommonAlertDialog3.Builder builder;
		NoOpClickListener listener;
		Context builderContext;
		if (data.getVipInfo().getLimitType() == 1) {
			themeCode = this.requestCode;
			Context context = this.activity;
			Context appContext = AppContextHolder.context;
			Resources resources;
			String string;
			// The message comes from the application context held in AppContextHolder, while the
			// title and button text come from the activity.
			if (appContext != null && (resources = appContext.getResources()) != null) {
				string = resources.getString(R.string.mtsub_vip__dialog_vip_sub_user_msg);
			} else {
				string = null;
			}
			// String.valueOf turns a string that was never loaded into the text "null".
			String message = String.valueOf(string);
			builder = new CommonAlertDialog3.Builder(context);
			builder.cancelable = false;
			builder.canceledOnTouchOutside = false;
			builder.title = (String) context.getText(R.string.mtsub_vip__dialog_vip_sub_user_title);
			builder.message = message;
			builder.textSize = 14;
			listener = NoOpClickListener.instance;
			builderContext = builder.context;
			// The positive text is set only when the builder holds a context. Otherwise the
			// builder keeps its default.
			if (builderContext != null) {
				builder.positiveText = (String) builderContext.getText(R.string.mtsub_vip__dialog_vip_sub_ok);
			}
		} else {
			if (data.getVipInfo().getLimitType() != 2) {
				// Limit types other than 1 and 2 return here, before any dialog is built.
				return;
			}
			themeCode = this.requestCode;
			Context context = this.activity;
			builder = new CommonAlertDialog3.Builder(context);
			builder.cancelable = false;
			builder.canceledOnTouchOutside = false;
			builder.title = (String) context.getText(R.string.mtsub_vip__dialog_vip_sub_user_title);
			// Type 2 uses this fixed literal instead of a string resource.
			builder.message = "\u76d1\u6d4b\u5230\u8be5\u8d26\u53f7\u5b58\u5728\u98ce\u9669\uff0c\u76f8\u5173\u6743\u76ca\u6682\u4e0d\u53ef\u7528";
			builder.textSize = 14;
			listener = NoOpClickListener.instance;
			builderContext = builder.context;
			if (builderContext != null) {
				builder.positiveText = (String) builderContext.getText(R.string.mtsub_vip__dialog_vip_sub_ok);
			}
		}

		// Both branches set the same shared no-op click listener, and requestCode is passed to
		// create as its only argument.
		builder.listener = listener;
		builder.create(themeCode).show();
	}
}
