/*
 * Adds only a second request-code constant; all behaviour is inherited from the web-view activity.
 */
package com.renvozo.library.account.activity;

public class AccountSdkWebViewAdjustActivity extends AccountSdkWebViewActivity {

    public static final int DEFAULT_REQUEST_CODE2 = 0;

}
