/*
 * Shows an ad login flow full screen. It reads an AdLoginSession from the intent and finishes at
 * once if the session is missing or its id is empty. Otherwise it stores the session in an
 * activity-scoped AdLoginViewModel, builds the fragment for the requested page through
 * FragmentFactory and installs it with removeFragment. AccountSession.adLoginShowing is set to
 * true once the fragment is installed and to false on destroy. The navigation bar is hidden again
 * 100 ms after each resume.
 */
package com.renvozo.library.account.activity.screen;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment;
import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment;
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment;
import com.renvozo.library.account.open.AdLoginSession;

import account.session.AccountSession;
import account.session.SessionState;
import account.flow.listener.HideNavigationBarRunnable;
import app.account.ui.adapter.AdLoginViewModel;

public final class AccountSdkAdLoginScreenActivity extends AccountSdkFragmentTransactionActivity {

    public static final FragmentFactory FACTORY = new FragmentFactory();

    @Override
    public int getRequestType() {
        return 2;
    }

    @Override
    public int getContainerId() {
        return R.id.body;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLoginSession adLoginSession = getIntent().getParcelableExtra("ad_login_session");
        // An empty session id is treated the same as no session; the activity closes before any
        // layout is set.
        if (adLoginSession == null || adLoginSession.sessionId.length() == 0) {
            finish();
            return;
        }
        // With no page extra, the default 4 falls to the SMS branch of FragmentFactory.
        int page = getIntent().getIntExtra("page", 4);
        setContentView(R.layout.accountsdk_ad_login_screen_activity);

        AdLoginViewModel viewModel = new ViewModelProvider(this).get(AdLoginViewModel.class);
        // Scoped to this activity, so fragments that ask the activity for AdLoginViewModel
        // see this session.
        viewModel.adLoginSession = adLoginSession;

        // Opened as a first page without the keyboard; the FragmentFactory switch decides which
        // fragment class is used.
        Fragment fragment = FACTORY.createFragment(page, false, true);

        // removeFragment pops the stack top, which is absent on a fresh start, then pushes this
        // fragment and replaces the body container with it.
        removeFragment(fragment);
        // The early-finish paths never reach this line, yet onDestroy still writes FALSE for them.
        AccountSession.adLoginShowing.setValue(Boolean.TRUE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountSession.adLoginShowing.setValue(Boolean.FALSE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SessionState sessionState = AccountSession.session;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on the decor view with a 100 ms delay, so it runs after resume returns and is
        // scheduled again on every resume.
        getWindow().getDecorView().postDelayed(new HideNavigationBarRunnable(this), 100L);
    }

    /**
     * Pages 0 and 1 give the SSO fragment, which also receives the page number, and page 3 gives
     * the quick fragment. Any other value gives the SMS fragment; for example, page 2 or page 4
     * yields AdSmsLoginFragment.
     */
    public static final class FragmentFactory {

        public final Fragment createFragment(
                int page,
                boolean showKeyboard,
                boolean firstPage) {
            Fragment fragment;
            Bundle bundle;
            switch (page) {
                case 0:
                case 1:
                    fragment = new AdSsoLoginFragment();
                    bundle = new Bundle();
                    bundle.putInt("page", page);
                    bundle.putBoolean("first_page", firstPage);
                    break;
                case 3:
                    fragment = new AdQuickLoginFragment();
                    bundle = new Bundle();
                    bundle.putBoolean("first_page", firstPage);
                    break;
                default:
                    fragment = new AdSmsLoginFragment();
                    bundle = new Bundle();
                    bundle.putBoolean("show_keyboard", showKeyboard);
                    bundle.putBoolean("first_page", firstPage);
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
