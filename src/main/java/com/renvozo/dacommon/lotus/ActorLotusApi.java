/*
 * Interface marked with LotusImpl("ActorLotusApi") and kept by Keep, with one method returning an
 * app id string.
 */
package com.renvozo.dacommon.lotus;

import androidx.annotation.Keep;

import com.renvozo.library.lotus.base.LotusImpl;

@Keep
@LotusImpl("ActorLotusApi")
public interface ActorLotusApi {

    String fetchAppId();
}
