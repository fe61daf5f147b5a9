/*
 * An interface registered under the name ActorToAppApi through LotusImpl; goToPay passes its
 * implementation an MTSub.RequestCallback typed to ProgressCheckData, along with the activity, the
 * product item and a from string.
 */
package com.renvozo.daactor.lotus;

import androidx.annotation.Keep;

import com.renvozo.library.lotus.base.LotusImpl;
import com.renvozo.library.mtsub.MTSub;

import androidx.fragment.app.FragmentActivity;

import app.data.model.ProductListData;
import app.data.model.ProgressCheckData;

@LotusImpl(value = "ActorToAppApi")
@Keep
public interface ActorToAppApi {

    void finishedAvatar();

    void goToPay(FragmentActivity activity, ProductListData.ProductItem productItem, String from, MTSub.RequestCallback<ProgressCheckData> callback);
}
