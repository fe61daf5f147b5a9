/*
 * Web-view host picked when AccountSdkExtra.useTransActivity is set. It posts an EmptyMarker on
 * the default EventBus before running the superclass onCreate, so subscribers get the marker ahead
 * of anything that onCreate does.
 */
package com.renvozo.library.account.activity;

import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;

import account.login.model.EmptyMarker;

public class AccountSdkWebViewTransActivity extends BaseAccountSdkWebViewActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().post(new EmptyMarker());
        super.onCreate(savedInstanceState);
    }

}
