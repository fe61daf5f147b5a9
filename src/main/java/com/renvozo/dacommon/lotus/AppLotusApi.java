/*
 * Interface marked with LotusImpl("AppLotusApi") and kept by Keep. Each of its four methods
 * returns one app-level value: a token, a gid, a client id and an int previous version.
 */
package com.renvozo.dacommon.lotus;

import androidx.annotation.Keep;

import com.renvozo.library.lotus.base.LotusImpl;

@Keep
@LotusImpl("AppLotusApi")
public interface AppLotusApi {


    /**
     * 获取Token
     */
    String fetchToken();

    String fetchGid();

    String fetchClientId();

    int fetchPreVersion();
}
