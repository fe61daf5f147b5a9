/*
 * Implements the ActorToAppApi calls for the host app. finishedAvatar acts only when a
 * MainActivity is in the tracked activity list, and passes the list's entries from last to first
 * to a finish action. goToPay builds purchase parameters (app version, host channel and material
 * id) and looks up a subscription window config by a fixed key, falling back to a default key. It
 * starts payment only when a config is found.
 */
package com.renvozo.dreamavatar.lotus;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.daactor.lotus.ActorToAppApi;
import com.renvozo.dacommon.utils.FinishToActivityAction;
import com.renvozo.dacore.lotus.CoreToAppLotusApi;
import com.renvozo.dreamavatar.ui.main.view.MainActivity;
import com.renvozo.library.lotus.base.LotusProxy;
import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsubxml.MTSubWindowConfig;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.sdk.core.ServiceLocator;
import app.sdk.core.AppGlobals;
import app.core.base.info.AppInfo;
import app.albedor.CallbackRegistry;
import app.data.model.ProductListData;
import app.data.model.ProgressCheckData;
import app.vip.store.WindowConfigCache;
import app.core.lib.support.pay.AppConstants;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

@Keep
@LotusProxy("ActorToAppApi")
public final class ActorToAppLotusProxy implements ActorToAppApi {
	@Override
	public void finishedAvatar() {
		Intrinsics.checkNotNullParameter(MainActivity.class, "actCls");
		List<AppCompatActivity> activities = CallbackRegistry.activities;
		// An empty activity list leaves nothing to unwind.
		if (activities.isEmpty()) {
			return;
		}
		Intrinsics.checkNotNullParameter(MainActivity.class, "actCls");
		// Only unwind the stack when a MainActivity is still open.
		AppCompatActivity target = null;
		// Matches by simple class name, so the first entry named MainActivity counts, whatever its
		// package.
		for (AppCompatActivity activity : activities) {
			if (Intrinsics.areEqual(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName())) {
				target = activity;
				break;
			}
		}
		if (target == null) {
			return;
		}
		Collection stack = CallbackRegistry.activities;
		// The action is built once and applied to each entry in turn; its result decides when the
		// walk stops.
		Function1 action = new FinishToActivityAction(MainActivity.class, false);
		Intrinsics.checkNotNullParameter(stack, "<this>");
		Intrinsics.checkNotNullParameter(action, "action");
		Intrinsics.checkNotNullParameter(stack, "<this>");
		List reversed;
		// Zero or one entry needs no reversal. Larger stacks are copied first, so reversing does
		// not change the shared registry's order.
		if (stack.size() <= 1) {
			reversed = CollectionsKt.toList(stack);
		} else {
			reversed = CollectionsKt.toMutableList(stack);
			Intrinsics.checkNotNullParameter(reversed, "<this>");
			Collections.reverse(reversed);
		}
		// Walk from the top of the stack until the action reports it reached the target.
		for (Object item : reversed) {
			Object result = action.invoke(item);
			// Only a Boolean true stops the walk; any other result moves on to the next entry.
			if (result instanceof Boolean && (Boolean) result) {
				return;
			}
		}
	}

	@Override
	public void goToPay(FragmentActivity activity, ProductListData.ProductItem product, String id, MTSub.RequestCallback<ProgressCheckData> payCallback) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(product, "product");
		Intrinsics.checkNotNullParameter(id, "id");
		Intrinsics.checkNotNullParameter(payCallback, "payCallback");
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(product, "product");
		Intrinsics.checkNotNullParameter(id, "id");
		Intrinsics.checkNotNullParameter(payCallback, "payCallback");
		// A concurrent map, so a null key or value put into it throws NullPointerException.
		Map buyParams = new ConcurrentHashMap();
		Intrinsics.checkNotNullParameter(activity, "context");
		// The version name is read and URL-encoded only once, then cached in AppInfo.versionName.
		// For example, "1.2 beta" is stored as "1.2+beta".
		if (TextUtils.isEmpty(AppInfo.versionName)) {
			try {
				String appVerName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
				Intrinsics.checkNotNullExpressionValue(appVerName, "context.packageManager.g…ckageName, 0).versionName");
				AppInfo.versionName = appVerName;
				String encoded = URLEncoder.encode(appVerName, "utf-8");
				Intrinsics.checkNotNullExpressionValue(encoded, "encode(appVerName, \"utf-8\")");
				AppInfo.versionName = encoded;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		buyParams.put("app_version", AppInfo.versionName);
		Map params = buyParams;
		// The channel comes from the registered CoreToAppLotusApi implementation and is also
		// cached in AppGlobals.hostChannel.
		String channel = ((CoreToAppLotusApi) ServiceLocator.getService(CoreToAppLotusApi.class))
						.fetchHostChannel();
		AppGlobals.hostChannel = channel;
		params.put("channel", channel);
		buyParams.put("material_id", id);
		// An empty statistics map, passed to startPay as is.
		Map customParams = new ConcurrentHashMap(0);
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(product, "product");
		Intrinsics.checkNotNullParameter("", "configKey");
		Intrinsics.checkNotNullParameter(buyParams, "transferData");
		Intrinsics.checkNotNullParameter(customParams, "staticsParams");
		Intrinsics.checkNotNullParameter(payCallback, "payCallback");
		// A config stored under the fixed key wins; only when it is absent is the default key
		// tried.
		MTSubWindowConfig keyedConfig = (MTSubWindowConfig) WindowConfigCache.windowConfigs
						.get("6829803307028000000");
		MTSubWindowConfig config = keyedConfig;
		if (keyedConfig == null) {
			config = (MTSubWindowConfig)
							WindowConfigCache.windowConfigs.get("mtsub_default_config_key");
		}
		// With neither config present, the method returns without starting payment or calling
		// payCallback.
		if (config != null) {
			Intrinsics.checkNotNullExpressionValue(config, "MTSubXmlRuntimeInfo.conf\u2026AULT_CONFIG_KEY] ?:return");
			AppConstants.startPay(activity, product, customParams, buyParams, config, payCallback);
		}
	}
}
