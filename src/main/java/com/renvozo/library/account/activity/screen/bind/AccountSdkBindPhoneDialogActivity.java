/*
 * Opens the bind flow as its own activity. start puts the UI mode and bind data into the intent
 * under "UiMode" and "bind_data". onCreate inflates the sheet layout and wires the outside area to
 * BindPhoneDialogClickListener, which leads to onButtonClick closing the activity.
 */
package com.renvozo.library.account.activity.screen.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;

import account.flow.listener.bind.BindPhoneDialogClickListener;
import account.flow.listener.screen.SmsBindDialogFragment;

/**
 * Half-screen SMS phone bind, started by AccountSession.startBind when the bind is not shown as a
 * full page. A tap outside the sheet closes it.
 */
public final class AccountSdkBindPhoneDialogActivity extends AccountSdkFragmentTransactionActivity {

    public static void start(Context context, BindUIMode mode, AccountSdkBindDataBean bindDataBean) {
        Intent intent = new Intent(context, AccountSdkBindPhoneDialogActivity.class);
        intent.putExtra("UiMode", mode);
        intent.putExtra("bind_data", bindDataBean);
        context.startActivity(intent);
    }

    /**
     * The base fragment-transaction activity places its fragments in this container of the
     * inflated layout.
     */
    @Override
    public int getContainerId() {
        return R.id.ll_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_screen_activity);
        // Bound after setContentView, because the outside view exists only once the layout is
        // inflated.
        findViewById(R.id.accountsdk_bind_phone_outside).setOnClickListener(new BindPhoneDialogClickListener(this));
        removeFragment(new SmsBindDialogFragment());
    }

    /** The area outside the sheet was tapped. */
    public void onButtonClick() {
        finish();
    }
}
