/*
 * Opens the user agreement page from the service terms screen and ignores taps that come within
 * one second of the last accepted one. It routes an address from APIUrl through DeepLinkRouter.
 */
package com.renvozo.dreamavatar.ui.setting.view;

import android.net.Uri;
import android.view.View;

import com.renvozo.dreamavatar.R;

import app.core.network.api.APIUrl;
import app.router.DeepLinkRouter;
import com.renvozo.account.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class UserAgreeClickListener implements View.OnClickListener {
	public final View targetView;
	public final ServiceItemActivity activity;

	public UserAgreeClickListener(View targetView, int interval, ServiceItemActivity serviceItemActivity) {
		this.targetView = targetView;
		this.activity = serviceItemActivity;
	}

	@Override
	public final void onClick(View view) {
		Object tag = this.targetView.getTag(R.id.da_tag_id_view_clicked_current_time);
		// The first tap always passes because no Long tag exists yet. Later taps need a 1000 ms
		// gap, so a stored time of 8000 with a clock of 8700 is ignored.
		if (!(tag instanceof Long) || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
			CommonUtils.setTagWithTime(this.targetView, R.id.da_tag_id_view_clicked_current_time, view, "it");
			DeepLinkRouter deepLinkRouter = DeepLinkRouter.INSTANCE;
			ServiceItemActivity serviceItemActivity = this.activity;
			Uri parse = Uri.parse(APIUrl.INSTANCE.h5UrlUserAgreement());
			Intrinsics.checkNotNullExpressionValue(parse, "parse(APIUrl.h5UrlUserAgreement())");
			deepLinkRouter.route(serviceItemActivity, parse);
		}
	}
}
