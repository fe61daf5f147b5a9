/*
 * Hosts one login fragment chosen by page number on a dialog-styled screen. start builds the
 * intent with the session and page; onCreate finishes if either is missing, sets the theme and
 * layout, then calls showPage. showPage maps the page constant to a fragment class and passes the
 * session as a fragment argument. It then installs the fragment as the new stack top, or stacks it
 * over the given fragment.
 */
package com.renvozo.library.account.activity.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment;
import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment;
import com.renvozo.library.account.activity.screen.fragment.ScreenSsoFragment;
import com.renvozo.library.account.util.login.LoginSession;

import account.session.AccountSession;
import account.session.SessionState;
import account.flow.listener.screen.PlatformLoginFragment;
import account.flow.listener.screen.SmsLoginFragment;

public final class AccountSdkLoginScreenActivity extends AccountSdkFragmentTransactionActivity {

    /**
     * Means no page was requested; onCreate finishes when the page extra is absent or equals this
     * value.
     */
    public static final int DEFAULT_PAGE = -1;
    public static final int PAGE_SSO_LOGIN = 0;

    public static final int PAGE_SMS_LOGIN = 4;
    private static final int PAGE_RECENT_LOGIN = 14;

    private static final int PAGE_QUICK_LOGIN = 3;

    private static final int PAGE_PLATFORM_LOGIN = 2;

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public int getContainerId() {
        return R.id.ll_login;
    }

    public static final void start(Context context,
                                   LoginSession loginSession,
                                   int page) {
        Intent intent = new Intent(context, AccountSdkLoginScreenActivity.class);
        intent.putExtra("login_session", loginSession);
        intent.putExtra("page", page);
        // Computed once, because both the task flag and overridePendingTransition depend on
        // whether the caller is an Activity.
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (isActivity) {
            ((Activity) context).overridePendingTransition(R.anim.accountsdk_dialog_activity_enter, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoginSession loginSession = getIntent().getParcelableExtra("login_session");
        if (loginSession == null) {
            finish();
            return;
        }
        // The theme must be set before setContentView, or the layout inflates with the old theme;
        // it applies only when finishOnSuccess is set and the API level is below R.
        if (loginSession.finishOnSuccess && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            setTheme(R.style.LoginDialog1);
        }

        setContentView(R.layout.accountsdk_login_screen_activity);
        int page = getIntent().getIntExtra("page", DEFAULT_PAGE);
        if (page == -1) {
            finish();
            return;
        }
        showPage(page, null, loginSession);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SessionState sessionState = AccountSession.session;
    }

    public final void showPage(int page,
                               Fragment from,
                               LoginSession loginSession) {
        Fragment fragment = null;
        // Pages outside the listed constants, such as 1, leave the fragment null, and the activity
        // then finishes.
        switch (page) {
            case PAGE_SSO_LOGIN:
                fragment =  new ScreenSsoFragment();
                break;
            case PAGE_SMS_LOGIN:
                fragment = new SmsLoginFragment();
                break;
            case PAGE_PLATFORM_LOGIN:
                fragment = new PlatformLoginFragment();
                break;
            case PAGE_QUICK_LOGIN:
                fragment = new QuickLoginFragment();
                break;
            case PAGE_RECENT_LOGIN:
                fragment = new RecentLoginFragment();
                break;
            default:
                ;
        }
        if (fragment == null) {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        // Every page receives the session under login_session, the same key start uses for the
        // intent.
        bundle.putParcelable("login_session", loginSession);
        fragment.setArguments(bundle);
        // With no source fragment the new page takes the stack top through removeFragment;
        // otherwise the source is hidden and the new page is added over it.
        if (from == null) {
            removeFragment(fragment);
        } else {
            replaceFragment(from, fragment);
        }
    }

}
