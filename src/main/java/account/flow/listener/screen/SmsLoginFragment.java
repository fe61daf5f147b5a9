/*
 * Hosts half-screen SMS login by swapping one child fragment in the content container between
 * phone input and code verification. onViewCreated wires the login view model to the rule view
 * model and the half-screen scene, registers the title listeners and a verification-data observer,
 * and starts on the input page. Back keys give the child the first chance. They then step from
 * verification back to input, and only from input leave the screen by popping or finishing.
 */
package account.flow.listener.screen;

import android.app.Application;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.internal.Intrinsics;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment;

import account.sdk.util.AccountSdkUtils;
import account.analytics.access.AccountAccessPage;
import account.login.ui.AccountBaseFragment;
import account.databinding.HalfScreenBinding;
import app.account.ui.adapter.LoginViewModel;
import account.internal.AccountConfigs;
import account.net.interceptor.AccountStatistics;

public final class SmsLoginFragment extends BaseBindingAccountLoginFragment<HalfScreenBinding, LoginViewModel> implements KeyDownHandler {
    public static final int $stable;

    @Override
    public int onCreateLayoutId() {
        return R.layout.accountsdk_login_sms_fragment;
    }

    @Override
    public Class<LoginViewModel> getLoginViewModelClass() {
        return LoginViewModel.class;
    }

    /**
     * requireActivity throws when the fragment is not attached, so this factory can only be built
     * while attached. It is built with that activity's Application.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        FragmentActivity activity = requireActivity();
        return new SmsLoginViewModelFactory(activity.getApplication());
    }

    public static final class SmsLoginViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

        public SmsLoginViewModelFactory(Application application) {
            super(application);
        }

        // The generic login view model is created as its SMS-specific subclass.
        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Only an exact match on LoginViewModel.class is remapped; any other class, including
            // another subclass, is created as requested. The unchecked cast is needed because the
            // substituted class is not typed as Class<T>.
            return super.create((Class<T>) (Intrinsics.areEqual(modelClass, LoginViewModel.class) ? AccountSdkSmsLoginViewModel.class : modelClass));
        }
    }

    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoginViewModel viewModel = getLoginViewModel();
        // The rule view model and scene type are set before showLoginFragment and the child pages
        // below, so they are already in place for those calls.
        viewModel.ruleViewModel = getRuleViewModel();
        viewModel.setSceneType(SceneType.HALF_SCREEN);
        LoginViewModel loginViewModel = getLoginViewModel();
        FragmentActivity activity = requireActivity();
        loginViewModel.showLoginFragment(activity, getLoginSession());
        getDataBinding().titleView.setOnCloseListener(new SmsFallbackClickListener(this));
        if (AccountConfigs.isProgressVisible()) {
            getDataBinding().titleView.setRightImageAndListener(AccountConfigs.getQuestionIcon(), new SmsHelpClickListener(this));
        }
        AccountStatistics.reportHalfScreenEvent("4", getLoginSession().extraMessage, "C4A1L1", null);
        // The observer is bound to the view lifecycle owner, so it stops with this view and a
        // recreated view registers a fresh one.
        getLoginViewModel().verifyDataLive.observe(getViewLifecycleOwner(), new SmsVerifyResultObserver(this));
        switchSmsPage(null);
        AccountAccessPage accessPage = getAccessPage();
        // The agree flag is copied from the current policy state before the access page is logged.
        accessPage.isAgree = getRuleViewModel().isPolicyAccepted();
        account.analytics.access.AccountStatistics.logAccessPage(accessPage);
    }

    /**
     * If the host navigator shows this fragment on top, it pops. Otherwise the exit event is
     * reported and the screen closes.
     */
    public final void handleBackPress() {
        LoginFlowNavigator navigator = getHostActivity();
        if (navigator == null || !navigator.isTopFragment(this)) {
            AccountStatistics.reportPageEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L1S3");
            // A true result from closeKeyboard defers closing by 60 ms through SmsHideRunnable
            // posted on the title view. A false result finishes the activity at once.
            if (AccountSdkUtils.closeKeyboard(requireActivity())) {
                getDataBinding().titleView.postDelayed(new SmsHideRunnable(this), 60);
            } else {
                finishActivity();
            }
        } else {
            navigator.popFragment();
        }
    }

    /**
     * Returns to a new input page only when verification is showing. An input page that is already
     * showing is left in place.
     */
    @Override
    public void onCancelLogin(AccountSdkLoginSuccessBean loginSuccessBean) {
        super.onCancelLogin(loginSuccessBean);
        if (!isSmsInputShowing()) {
            switchSmsPage(null);
        }
    }

    /**
     * Only an empty platform string, while verification is showing, clears the phone number in
     * both the verify data and the phone extra and returns to input. Any non-empty platform only
     * gets the base handling.
     */
    @Override
    public void onLoginOther(String platform, AccountSdkLoginSuccessBean loginSuccessBean) {
        super.onLoginOther(platform, loginSuccessBean);
        if (!isSmsInputShowing()) {
            if (platform.length() == 0) {
                AccountSdkVerifyPhoneDataBean value = getLoginViewModel().verifyDataLive.getValue();
                if (value != null) {
                    value.setPhoneNum("");
                }
                LoginViewModel viewModel = getLoginViewModel();
                AccountSdkPhoneExtra accountSdkPhoneExtra = viewModel.phoneExtra;
                if (accountSdkPhoneExtra != null) {
                    accountSdkPhoneExtra.phoneNum = null;
                }
                switchSmsPage(null);
            }
        }
    }

    /**
     * Performs the same reset as onLoginOther with an empty platform, without a super call or a
     * platform check.
     */
    @Override
    public void onLogoff() {
        if (!isSmsInputShowing()) {
            AccountSdkVerifyPhoneDataBean value = getLoginViewModel().verifyDataLive.getValue();
            if (value != null) {
                value.setPhoneNum("");
            }
            LoginViewModel viewModel = getLoginViewModel();
            AccountSdkPhoneExtra accountSdkPhoneExtra = viewModel.phoneExtra;
            if (accountSdkPhoneExtra != null) {
                accountSdkPhoneExtra.phoneNum = null;
            }
            switchSmsPage(null);
        }
    }

    /**
     * Each call replaces the container with a newly created page. The title icon changes only when
     * the access page is the first page: close for input, back for verification. Only the
     * verification branch logs access, reports an event and clears messageLive. The bean itself
     * only selects the branch.
     */
    public final void switchSmsPage(AccountSdkVerifyPhoneDataBean verifyPhoneDataBean) {
        AccountBaseFragment contentFragment;
        FragmentTransaction transaction;
        if (verifyPhoneDataBean == null) {
            if (getAccessPage().isFirstPage()) {
                getDataBinding().titleView.setBackImageResource(AccountConfigs.getCloseIcon());
            }
            contentFragment = new NewAccountSdkSmsInputFragment();
            transaction = getChildFragmentManager().beginTransaction();
        } else {
            if (getAccessPage().isFirstPage()) {
                getDataBinding().titleView.setBackImageResource(AccountConfigs.getBackIcon());
            }
            account.analytics.access.AccountStatistics.logAccessPage(new AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.SMS_VERIFY));
            AccountStatistics.reportHalfScreenEvent("4", getLoginSession().extraMessage, "C4A1L2", null);
            getLoginViewModel().messageLive.setValue("");
            contentFragment = new NewAccountSdkSmsVerifyFragment();
            transaction = getChildFragmentManager().beginTransaction();
        }
        transaction.replace(R.id.fragment_content, contentFragment);
        // commit schedules the transaction instead of running it immediately, so isSmsInputShowing
        // may still see the previous page right after a call.
        transaction.commit();
    }

    /**
     * Empty containers and the verify page both give false.
     */
    public final boolean isSmsInputShowing() {
        FragmentManager fragmentManager = getChildFragmentManager();
        return fragmentManager.findFragmentById(R.id.fragment_content) instanceof NewAccountSdkSmsInputFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key other than back is reported as not handled. A back press the
        // child did not consume goes to the fragment's own back handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (!dispatchBackToChild(keyCode, event)) {
            handleBackPress();
        }
        return true;
    }

    /**
     * Reports whether the SMS pages consumed the back key. On the input page the key is logged and
     * false is returned, so onKeyDown leaves through handleBackPress. On the verify page the key
     * is logged, input is shown again and true is returned.
     */
    public final boolean dispatchBackToChild(int keyCode, KeyEvent event) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_content);
        if (fragment instanceof KeyDownHandler) {
            if (((KeyDownHandler) fragment).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        // A null event or a down time of 0 logs back. A key event with a nonzero down time logs
        // key_back.
        String from = event != null && event.getDownTime() != 0L ? "key_back" : "back";
        if (isSmsInputShowing()) {
            account.analytics.access.AccountStatistics.logHalfClickWithDefaults(ScreenName.SMS, from, getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
            return false;
        }
        // The verify page logs a null policy flag, while the input page logs the current one.
        account.analytics.access.AccountStatistics.logHalfClickWithDefaults(ScreenName.SMS_VERIFY, from, null, null, null, null, 60);
        switchSmsPage(null);
        return true;
    }

    static {
        $stable = 0;
    }
}
