/*
 * Implements CoreToAppLotusApi by reading the AppContext statics and the session holders. The
 * answers for log enabling, release, app id and host channel are fixed constants.
 */
package com.renvozo.dreamavatar.lotus;

import android.app.Application;

import androidx.annotation.Keep;

import com.renvozo.dacore.lotus.CoreToAppLotusApi;
import com.renvozo.dreamavatar.app.AppContext;
import com.renvozo.library.lotus.base.LotusProxy;

import app.session.UserSession;
import account.session.AccountSession;

import kotlin.jvm.internal.Intrinsics;

@Keep
@LotusProxy("CoreToAppLotusApi")
public final class CoreToAppLotusProxy implements CoreToAppLotusApi {
	@Override
	public Application fetchApplication() {
		Application application = AppContext.application;
		// Throws if called before AppContext.attachBaseContext has stored the application.
		Intrinsics.checkNotNull(application);
		return application;
	}

	@Override
	public int fetchEnv() {
		// Returns whatever AppContext.onCreate last set, which is 1 before that runs.
		return AppContext.env;
	}

	@Override
	public String fetchGid() {
		// The gid is the UserSession token field, the same as in AppLotusProxy.
		return UserSession.token;
	}

	@Override
	public String fetchToken() {
		String result;
		// Yields "" when logged out, and otherwise the account's access token after a non-null
		// check.
		if ((AccountSession.isLoggedIn() == false)) {
			result = "";
		} else {
			result = AccountSession.getAccessToken();
			Intrinsics.checkNotNullExpressionValue(
							result,
							"getAccessToken()");
		}
		return result;
	}

	@Override
	public String fetchUserId() {
		return UserSession.userId;
	}

	@Override
	public boolean enableLog() {
		return true;
	}

	@Override
	public String fetchAppId() {
		return "YOUR_APP_ID";
	}

	@Override
	public String fetchHostChannel() {
		// ActorToAppLotusProxy.goToPay sends this value as the "channel" purchase parameter.
		return "setup";
	}

	@Override
	public boolean isRelease() {
		return true;
	}
}
