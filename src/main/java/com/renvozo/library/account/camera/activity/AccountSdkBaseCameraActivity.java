/*
 * Base for the account camera screens: on creation it raises window brightness to 75% and keeps
 * the screen on, and on destroy it dismisses the shared tip dialog if it is still showing. A
 * failure while setting brightness is logged and does not stop creation.
 */
package com.renvozo.library.account.camera.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.util.AccountSdkLog;

import account.ui.TipDialog;

public class AccountSdkBaseCameraActivity extends BaseAccountSdkActivity {
    /**
     * Subclasses create and assign this dialog; it is closed here so it does not outlive the
     * activity window.
     */
    public TipDialog dialog;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //提升亮度
        try {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = 0.75f;
            getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
