/*
 * Declares the getters that an implementation registered under the LotusImpl key
 * "CoreToAppLotusApi" must supply: application, env, ids, token, channel, log and release flags.
 */
package com.renvozo.dacore.lotus;

import android.app.Application;

import androidx.annotation.Keep;

import com.renvozo.library.lotus.base.LotusImpl;

@Keep
@LotusImpl("CoreToAppLotusApi")
public interface CoreToAppLotusApi {
    Application fetchApplication();

    int fetchEnv();

    String fetchGid();

    String fetchToken();

    String fetchUserId();

    boolean enableLog();

    String fetchAppId();

    String fetchHostChannel();

    boolean isRelease();
}
