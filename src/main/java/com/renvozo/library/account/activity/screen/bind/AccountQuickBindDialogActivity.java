package com.renvozo.library.account.activity.screen.bind;

import android.os.Bundle;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity;
import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment;

/**
 * Half-screen one-click phone bind, started by AccountSession.startBind with the "UiMode" and
 * "bind_data" extras; the sheet fragment reads them from this activity's intent.
 */
public final class AccountQuickBindDialogActivity extends AccountSdkFragmentTransactionActivity {

    @Override
    public int getContainerId() {
        // The sheet fragment goes into ll_login, so this id must exist in the layout set in
        // onCreate.
        return R.id.ll_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_screen_activity);
        removeFragment(new QuickBindDialogFragment());
    }
}
