/*
 * Implements ActorLotusApi and is registered under that name through LotusProxy; fetchAppId always
 * returns the same constant string.
 */
package com.renvozo.daactor.lotus;

import androidx.annotation.Keep;

import com.renvozo.dacommon.lotus.ActorLotusApi;
import com.renvozo.library.lotus.base.LotusProxy;

@Keep
@LotusProxy(value = "ActorLotusApi")
public final class ActorLotusProxy implements ActorLotusApi {

    @Override
    public String fetchAppId() {
        return "YOUR_APP_ID";
    }

}
