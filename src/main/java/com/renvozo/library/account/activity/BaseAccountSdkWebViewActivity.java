/*
 * Hosts one web fragment in an activity. The fragment is built from an AccountSdkExtra parcel read
 * from the launching intent, and the activity finishes at once if the intent or the parcel is
 * missing. When the activity is recreated, the fragment already attached under
 * AccountWebFragment.TAG is reused instead of a second one being added. Activity results and the
 * back key are passed on to that fragment, so the web page keeps control of navigation while the
 * fragment exists.
 */
package com.renvozo.library.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.util.AccountSdkLog;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import account.session.AccountSession;
import account.session.SessionState;
import account.login.ui.AccountWebFragment;

public abstract class BaseAccountSdkWebViewActivity extends BaseAccountSdkActivity {
    /**
     * Set in onCreate, either to the restored fragment or to a new one. It stays null when
     * onCreate finishes early, and the null checks in onActivityResult and onKeyDown cover that
     * case.
     */
    public AccountWebFragment webFragment;
    public AccountSdkExtra extra;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountSdkLog.logDebug("onActivityResult BaseAccountSdkWebViewActivity");
        SessionState sessionState = AccountSession.session;
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_webview_activity);
        if (getIntent() == null) {
            finish();
            return;
        }
        try {
            // If reading the parcel straight from the intent throws, the extras bundle is read
            // again after setting AccountSdkExtra's class loader on it, so Android can resolve the
            // parcelable class during unparcelling.
            extra = getIntent().getParcelableExtra(AccountSdkExtra.class.getSimpleName());
        } catch (Exception e) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.setClassLoader(AccountSdkExtra.class.getClassLoader());
                extra = bundle.getParcelable(AccountSdkExtra.class.getSimpleName());
            }
        }
        if (extra == null) {
            finish();
            return;
        }
        // On recreation the fragment manager restores attached fragments by itself, so looking
        // them up by tag here keeps a duplicate from being stacked over the restored one.
        AccountWebFragment restored = (AccountWebFragment) getSupportFragmentManager()
                .findFragmentByTag(AccountWebFragment.TAG);
        if (restored != null) {
            webFragment = restored;
            return;
        }
        AccountWebFragment fragment = new AccountWebFragment();
        Bundle bundle = new Bundle();
        // The same extra is handed to the fragment under the same key, the class simple name, that
        // was used to read it from the intent.
        bundle.putParcelable(AccountSdkExtra.class.getSimpleName(), extra);
        fragment.setArguments(bundle);

        webFragment = fragment;
        final String tag = AccountWebFragment.TAG;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.content_frame, webFragment, tag);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountSdkLog.logDebug("onDestroy BaseAccountSdkWebViewActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webFragment != null) {
            // Back first tries to go back in the web view history. Only when goBackInWebView
            // returns false does the fragment finish the activity, and the key is consumed either
            // way.
            if (!webFragment.goBackInWebView()) {
                webFragment.finishActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
