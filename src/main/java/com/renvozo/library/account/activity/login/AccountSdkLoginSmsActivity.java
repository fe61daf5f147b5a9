/*
 * Runs a two-step SMS login in one fragment container: an input step and a verify step, swapped by
 * showStep. A null bean shows the input step, popping any back-stack entry and restoring the
 * slogan on a first page; a non-null bean shows the verify step, hides the slogan and adds the
 * transaction to the back stack. onLoginSessionReady wires the shared view model, top bar
 * listeners and analytics, then shows the input step. Back handling first offers the key to the
 * current fragment and logs a click; it then returns to the input step, or leaves the screen if
 * the input step is already shown. The login-other and reset paths clear the stored phone number
 * before returning to the input step.
 */
package com.renvozo.library.account.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.login.LoginSession;

import account.analytics.access.AccountAccessPage;
import account.internal.AccountConfigs;
import account.databinding.SloganBinding;
import account.net.interceptor.AccountStatistics;
import account.login.listeners.SmsBackClickListener;
import account.login.listeners.SmsHelpClickListener;
import account.login.listeners.SmsVerifyObserver;
import account.flow.listener.screen.KeyDownHandler;
import app.account.ui.adapter.LoginViewModel;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Uses the SloganBinding layout; its view models come from ViewModelFactory through
 * getDefaultViewModelProviderFactory.
 */
public final class AccountSdkLoginSmsActivity extends BaseAccountLoginActivity<SloganBinding, LoginViewModel> {

    public static final int DEFAULT_PAGE = 0;

    public static final class Launcher {

        /**
         * 启动登录页
         */
        public static final void launch(Context context, LoginSession loginSession) {

            Intent intent = new Intent(context, AccountSdkLoginSmsActivity.class);
            intent.putExtra("login_session", loginSession);
            // Starting an activity from a non-Activity context, such as an Application, requires
            // FLAG_ACTIVITY_NEW_TASK; without it startActivity fails.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 启动登录页
     */
    public static final void launch(Context context,
                                    LoginSession loginSession) {
        Launcher.launch(context, loginSession);
    }

    @Override
    public void onLoginSessionReady(LoginSession loginSession) {
        // On a first page the top bar keeps its default title, and the slogan views shown by the
        // input step take its place.
        if (!getAccessPage().isFirstPage()) {
            getDataBinding().accountsdkLoginTopBar.setTitle(R.string.account_title_sms_login);
        }
        getLoginViewModel().showLoginFragment(this, loginSession);
        // Gives the login view model the activity's rule view model, so both read the same
        // policy-acceptance state.
        getLoginViewModel().ruleViewModel = getRuleViewModel();
        getLoginViewModel().autoSend = false;
        // The observer is bound to this activity's lifecycle, so LiveData stops delivering verify
        // data once the activity is destroyed.
        getLoginViewModel().verifyDataLive.observe(this, new SmsVerifyObserver(this));
        AccountStatistics.reportFullScreenEvent("4", loginSession.extraMessage, "C4A1L1");
        getDataBinding().accountsdkLoginTopBar.setOnBackClickListener(new SmsBackClickListener(this));
        // The help icon and its listener are added only when AccountConfigs reports the progress
        // as visible.
        if (AccountConfigs.isProgressVisible()) {
            getDataBinding().accountsdkLoginTopBar.setRightImageAndListener(AccountConfigs.getQuestionIcon(), new SmsHelpClickListener(this));
        }
        //默认显示第一步
        showStep(null);
        AccountAccessPage accessPage = getAccessPage();
        // Records the current policy acceptance on the access page before it is logged, so the log
        // reflects the state at session start.
        accessPage.isAgree = getRuleViewModel().isPolicyAccepted();
        account.analytics.access.AccountStatistics.logAccessPage(accessPage);
    }

    public void onLoginSuccess(AccountSdkLoginSuccessBean loginSuccessBean) {
        // Forwards the bean with an empty first argument, then returns to the input step if the
        // verify step is still shown.
        getLoginViewModel().onLoginSuccess("", loginSuccessBean);
        if (!isInputStepShown()) {
            showStep(null);
        }
    }


    /**
     * Returns false when the container is empty. Because commit is asynchronous, a check made
     * right after showStep still sees the previous fragment.
     */
    public final boolean isInputStepShown() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        return fragment instanceof NewAccountSdkSmsInputFragment;
    }

    public final void showStep(AccountSdkVerifyPhoneDataBean verifyPhoneDataBean) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (verifyPhoneDataBean == null) {
            // Removes the verify step's back-stack entry, if any. On an empty back stack this does
            // nothing; like commit, it runs asynchronously.
            getSupportFragmentManager().popBackStack();
            transaction.replace(R.id.fragment_content, new NewAccountSdkSmsInputFragment());
            if (getAccessPage().isFirstPage()) {
                getDataBinding().ivSloganBg.setVisibility(View.VISIBLE);
                getDataBinding().accountSloganView.setVisibility(View.VISIBLE);
                getDataBinding().accountsdkLoginTopBar.setLeftImageResource(AccountConfigs.getCloseIcon());
            }
            // The right button is hidden on the input step and shown again on the verify step,
            // except on a single login page, where it is left untouched.
            if (!isSingleLoginPage()) {
                getDataBinding().accountsdkLoginTopBar.getBinding().rightButton.setVisibility(View.GONE);
            }
        } else {
            if (getAccessPage().isFirstPage()) {
                getDataBinding().ivSloganBg.setVisibility(View.GONE);
                getDataBinding().accountSloganView.setVisibility(View.GONE);
                getDataBinding().accountsdkLoginTopBar.setLeftImageResource(AccountConfigs.getBackIcon());
            }
            if (!isSingleLoginPage()) {
                getDataBinding().accountsdkLoginTopBar.getBinding().rightButton.setVisibility(View.VISIBLE);
            }
            // Resets messageLive to an empty string before the verify fragment is attached.
            getLoginViewModel().messageLive.setValue("");

            NewAccountSdkSmsVerifyFragment newAccountSdkSmsVerifyFragment = new NewAccountSdkSmsVerifyFragment();
            account.analytics.access.AccountStatistics.logAccessPage(new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_VERIFY));
            AccountStatistics.reportFullScreenEvent("4", getLoginSession().extraMessage, "C4A1L2");
            transaction.replace(R.id.fragment_content, newAccountSdkSmsVerifyFragment);
            // Adding this entry to the back stack lets the popBackStack in the null branch unwind
            // it when the flow returns to the input step.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }


    @Override
    public int getLayoutId() {
        return R.layout.accountsdk_login_sms_activity;
    }

    /**
     * Returns true only when the current fragment consumes the key. Otherwise it logs the back
     * click and returns false, so onKeyDown goes on to onBackPressed.
     */
    public final boolean handleBackKey(int keyCode, KeyEvent event) {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (fragment instanceof KeyDownHandler && ((KeyDownHandler) fragment).onKeyDown(keyCode, event)) {
            return true;
        }

        // A null event, or one with zero down time, is logged as back; a real key event is logged
        // as key_back.
        String clickType = (event != null && event.getDownTime() != 0) ? "key_back" : "back";

        // the last argument marks which of the optional parameters keep their defaults
        if (isInputStepShown()) {
            AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L1S5");
            account.analytics.access.AccountStatistics.logFullClickWithDefaults(ScreenName.SMS, clickType,
                    getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        } else {
            if (!isInputStepShown()) {
                // Restores the first-page slogan and close icon now, before onBackPressed swaps
                // the verify step back to the input step.
                if (getAccessPage().isFirstPage()) {
                    getDataBinding().ivSloganBg.setVisibility(View.VISIBLE);
                    getDataBinding().accountSloganView.setVisibility(View.VISIBLE);
                    getDataBinding().accountsdkLoginTopBar.setLeftImageResource(AccountConfigs.getCloseIcon());
                }
            }
            account.analytics.access.AccountStatistics.logFullClickWithDefaults(ScreenName.SMS_VERIFY, clickType, null, null, null, null, 60);
        }
        return false;
    }

    @Override
    public ImageView getBackgroundImageView() {
        return getDataBinding().ivSloganBg;
    }


    @Override
    public void onBackPressed() {
        // From the input step, back leaves through the default handling; from the verify step, it
        // returns to the input step.
        if (isInputStepShown()) {
            super.onBackPressed();
            return;
        }
        showStep(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; any other key falls through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!handleBackKey(keyCode, event)) {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleLoginOther(String platform, AccountSdkLoginSuccessBean loginSuccessBean) {
        super.handleLoginOther(platform, loginSuccessBean);
        // The phone number is cleared in both the verify data and phoneExtra, so the input step
        // does not show the old number.
        if (!isInputStepShown()) {
            AccountSdkVerifyPhoneDataBean dataBean = getLoginViewModel().verifyDataLive.getValue();
            if (dataBean != null) {
                dataBean.setPhoneNum("");
            }
            AccountSdkPhoneExtra extra = getLoginViewModel().phoneExtra;
            if (extra != null) {
                extra.phoneNum = null;
            }
            showStep(null);
        }
    }

    public void onLoginReset() {
        // Does the same as the tail of handleLoginOther without calling the superclass; it does
        // nothing while the input step is shown.
        if (!isInputStepShown()) {
            LoginViewModel viewModel = getLoginViewModel();
            AccountSdkVerifyPhoneDataBean dataBean = viewModel.verifyDataLive.getValue();
            if (dataBean != null) {
                dataBean.setPhoneNum("");
            }
            AccountSdkPhoneExtra extra = viewModel.phoneExtra;
            if (extra != null) {
                extra.phoneNum = null;
            }
            showStep(null);
        }
    }

    @Override
    public int getActivityMode() {
        return 4;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Routes LoginViewModel requests to AccountSdkSmsLoginViewModel; see ViewModelFactory.
        return new ViewModelFactory(getApplication());
    }

    @Override
    public Class<LoginViewModel> getLoginViewModelClass() {
        return LoginViewModel.class;
    }
}
