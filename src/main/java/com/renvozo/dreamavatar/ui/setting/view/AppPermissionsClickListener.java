package com.renvozo.dreamavatar.ui.setting.view;

import android.net.Uri;
import android.view.View;

import com.renvozo.dreamavatar.R;

import app.core.network.api.APIUrl;
import app.router.DeepLinkRouter;
import com.renvozo.account.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AppPermissionsClickListener implements View.OnClickListener {
	public final View targetView;
	public final ServiceItemActivity activity;

	public AppPermissionsClickListener(View targetView, int interval, ServiceItemActivity serviceItemActivity) {
		this.targetView = targetView;
		this.activity = serviceItemActivity;
	}

	@Override
	public final void onClick(View view) {
		Object tag = this.targetView.getTag(R.id.da_tag_id_view_clicked_current_time);
		// The tap passes when there is no Long tag yet or when 1000 ms have gone by. With a stored
		// tag of 10000, a clock of 10400 drops the tap and a clock of 11000 lets it through.
		if (!(tag instanceof Long) || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
			CommonUtils.setTagWithTime(this.targetView, R.id.da_tag_id_view_clicked_current_time, view, "it");
			DeepLinkRouter deepLinkRouter = DeepLinkRouter.INSTANCE;
			ServiceItemActivity serviceItemActivity = this.activity;
			String url = Intrinsics.stringPlus(APIUrl.H5_BASE_URL, "/app-permissions");
			// wrap the page address in the app's H5 deep link
			String deepLink = new StringBuffer().append("dreamavatar://H5?").append("showNativeNavBar=").append("1")
					.append("&url=").append(url).append("&lightPage=").append("1").toString();
			Intrinsics.checkNotNullExpressionValue(deepLink, "stringBuffer.toString()");
			Uri parse = Uri.parse(deepLink);
			Intrinsics.checkNotNullExpressionValue(parse, "parse(APIUrl.h5UrlAppPermissions())");
			// The router gets the activity passed to the constructor as its context, not the view
			// that was clicked.
			deepLinkRouter.route(serviceItemActivity, parse);
		}
	}
}
