/*
 * Supplies session values for AppLotusApi. The gid is the UserSession token field, an access token
 * is given only when logged in, and the client id and pre-version are fixed values.
 */
package com.renvozo.dreamavatar.lotus;

import androidx.annotation.Keep;

import com.renvozo.dacommon.lotus.AppLotusApi;
import com.renvozo.library.lotus.base.LotusProxy;

import app.session.UserSession;
import account.session.AccountSession;

import kotlin.jvm.internal.Intrinsics;

@Keep
@LotusProxy("AppLotusApi")
public final class AppLotusProxy implements AppLotusApi {
	@Override
	public String fetchGid() {
		return UserSession.token;
	}

	@Override
	public String fetchToken() {
		String result;
		// Logged-out users get an empty string rather than null.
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
	public String fetchClientId() {
		return "YOUR_CLIENT_ID";
	}

	@Override
	public int fetchPreVersion() {
		// A constant; no build or environment changes it.
		return 9901;
	}
}
