/*
 * An activity whose creation only hands over to its base class, adding no behaviour of its own.
 */
package com.renvozo.library.account.sso;

import android.os.Bundle;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

public class AccountSdkSSOFilterActivity extends BaseAccountSdkActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
