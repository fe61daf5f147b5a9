/*
 * Runs the full-screen phone flow for binding, unbinding, verifying and changing a phone, as set
 * by the BindUIMode from the intent. onCreate gets AccountSdkSmsBindViewModel through a custom
 * factory, sets the title and top bar listeners for the mode, observes verify data and timer
 * state, shows the phone input step and logs a page access for the mode. showFragment switches the
 * single content container between the input step (no data) and the code verify step, and updates
 * the subtitle, top bar buttons and view model. Back is offered first to the current fragment,
 * then returns from the verify step to input, and otherwise handleBackAction decides by mode. A
 * result for request code 20 either returns a JavaScript bridge call to the caller or completes
 * the bind result.
 */
package com.renvozo.library.account.activity.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import java.util.HashMap;

import account.analytics.access.AccountAccessPage;
import account.analytics.access.AccountStatistics;
import account.flow.AccountActivityStack;
import account.bind.click.BindFailureObserver;
import account.bind.click.BindModeClickListener;
import account.bind.click.VerifyDataObserver;
import account.flow.listener.screen.KeyDownHandler;
import app.account.ui.adapter.LoginViewModel;
import account.internal.AccountConfigs;
import account.internal.JsonUtils;

public class AccountSdkBindActivity extends BaseAccountLoginRegisterActivity {

    /**
     * Both are found in handleBindModeData, which must run before showFragment because
     * showFragment writes to them.
     */
    public TextView subtitleView;
    public AccountSdkNewTopBar topBar;

    /**
     * The factory below builds this subclass whenever LoginViewModel is requested, which is what
     * makes the cast in onCreate valid.
     */
    public AccountSdkSmsBindViewModel viewModel;

    public static final int DEFAULT_CODE = 0;

    /**
     * @param activity             当前上下文
     * @param uiMode               Ui模式
     * @param bindDataBean         绑定数据
     * @param handleCode           处理回调的函数名
     * @param showCancelAndSkipBtn 是否允许返回
     * @param showUnbindOldPhone   是否显示解绑在其他账号的手机
     * @return a intent
     */
    public static Intent createBindIntent(Context activity, BindUIMode uiMode, AccountSdkBindDataBean bindDataBean,
                                          String handleCode,
                                          boolean showCancelAndSkipBtn, boolean showUnbindOldPhone) {
        // "back_enabled" is read back in handleBackAction, and "handle_code" is later inserted
        // into the JavaScript result in onActivityResult.
        final Intent intent = createBaseIntent(activity, uiMode, handleCode);
        intent.putExtra("bind_data", bindDataBean);
        intent.putExtra("back_enabled", showCancelAndSkipBtn);
        intent.putExtra("show_unbind_old_phone", showUnbindOldPhone);
        return intent;
    }

    /**
     * Intents built only here lack "back_enabled", so handleBackAction treats back as disabled for
     * them.
     */
    public static Intent createBaseIntent(Context activity, BindUIMode uiMode, String handleCode) {
        final Intent intent = new Intent(activity, AccountSdkBindActivity.class);
        intent.putExtra("UiMode", uiMode);
        intent.putExtra("handle_code", handleCode);
        return intent;
    }

    @Override
    public int getActivityMode() {
        // handleBackAction and the base onDestroy pass 11 to countActivitiesOfType, and the base
        // observer closes mode-11 screens on LoginOptions events.
        return 11;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_bind_full_screen_activity);
        // Must follow super.onCreate and precede handleBindModeData, which takes the mode the view
        // model reports.
        viewModel = (AccountSdkSmsBindViewModel) new ViewModelProvider(this).get(LoginViewModel.class);
        viewModel.showLoginFragment(this, null);
        final BindUIMode uiMode = viewModel.getBindUIMode();
        handleBindModeData(uiMode);
        viewModel.verifyDataLive.observe(this, new VerifyDataObserver(this));
        viewModel.timerState.observe(this, new BindFailureObserver(this));
        // Reported only when the view model says the mode is ignore-or-cancel bind.
        if (viewModel.isIgnoreOrCancelBind()) {
            account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "12", "1", "C12A1L1");
        }
        // Always starts at the phone input step; the verify step is reached only when showFragment
        // receives phone data.
        showFragment(null);

        AccountAccessPage page = null;
        // The first check reads viewModel.getBindUIMode() and the rest read the local copy; both are the
        // same value here.
        if (BindUIMode.CANCEL_AND_BIND == viewModel.getBindUIMode() || BindUIMode.IGNORE_AND_BIND == uiMode) {
            page = new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_BIND);
            // Marked as part of a login process only when the bind data carries login data.
            page.isLoginProcess = viewModel.getBindData().getLoginData() != null;
        } else if (BindUIMode.UNBIND_PHONE == uiMode) {
            page = new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_UNBIND);
        } else if (BindUIMode.VERIFY_BIND_PHONE == uiMode) {
            page = new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_VERIFY_PHONE);
        } else if (BindUIMode.CHANGE_PHONE == uiMode) {
            page = new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_CHANGE_PHONE);
        }
        // Modes not matched above leave page null, so no access page is logged for them.
        if (page != null) {
            AccountStatistics.logAccessPage(page);
        }
    }

    private void handleBindModeData(BindUIMode uiMode) {
        final TextView titleView = findViewById(R.id.accountsdk_login_top_title);
        subtitleView = findViewById(R.id.accountsdk_login_top_content);
        topBar = findViewById(R.id.accountsdk_login_top_bar);
        final BindUIMode mUiMode = uiMode;
        // Other modes keep the title from the layout.
        if (BindUIMode.UNBIND_PHONE == mUiMode || BindUIMode.VERIFY_BIND_PHONE == mUiMode) {
            titleView.setText(R.string.account_sdk_verify_login_phone);
        } else if (BindUIMode.CHANGE_PHONE == mUiMode) {
            titleView.setText(R.string.account_sdk_setting_login_phone);
        }
        // One listener instance, built with the mode, serves both the back and the right button.
        BindModeClickListener bindModeClickListener = new BindModeClickListener(this, mUiMode);
        topBar.setOnBackClickListener(bindModeClickListener);
        topBar.setOnRightBtnClickListener(bindModeClickListener);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // Matching uses class identity, so only a request for exactly LoginViewModel gets
                // the bind view model; every other class goes to the default
                // AndroidViewModelFactory.
                if (modelClass == LoginViewModel.class) {
                    return (T) new AccountSdkSmsBindViewModel(getApplication());
                } else {
                    return ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(modelClass);
                }
            }
        };
    }

    public final void showFragment(AccountSdkVerifyPhoneDataBean verifyPhoneData) {
        Fragment fragment;
        if (verifyPhoneData == null) {
            // Step 1 marks the input step; the verify branch below leaves step unchanged.
            viewModel.step = 1;
            fragment = new NewAccountSdkSmsInputFragment();
            BindUIMode mUiMode = viewModel.getBindUIMode();
            if (mUiMode == BindUIMode.UNBIND_PHONE || mUiMode == BindUIMode.VERIFY_BIND_PHONE) {
                subtitleView.setText(R.string.account_sdk_verify_through_the_login_phone_number);
            } else if (mUiMode == BindUIMode.CHANGE_PHONE) {
                subtitleView.setText(R.string.account_sdk_setting_no_registered_phone);
            } else {
                subtitleView.setText(R.string.accountsdk_bind_phone_second_tilte);
            }
            // In IGNORE_AND_BIND mode the back button is hidden and the right button shows the
            // configured close icon.
            if (mUiMode == BindUIMode.IGNORE_AND_BIND) {
                topBar.setButtonsVisibility(View.GONE, View.VISIBLE);
                topBar.setRightImageResource(AccountConfigs.getCloseIcon());
            }
        } else {
            // Clears any earlier message before the verify step. The subtitle is filled with the
            // phone country code and encoded number from the data.
            viewModel.messageLive.setValue("");
            String content = getString(R.string.accoun_verification_code_sent_via_sms, verifyPhoneData.getPhoneCC(),
                    verifyPhoneData.getPhoneEncode());
            subtitleView.setText(content);
            fragment = new NewAccountSdkSmsVerifyFragment();
            account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "4", "1", "C12A1L2");
            // The verify step shows back and hides the right button, so the user can return to
            // input.
            topBar.setButtonsVisibility(View.VISIBLE, View.GONE);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment is replaced rather than added and is not put on the back stack, so system
        // back never pops it; dispatchFragmentKey handles going back to the input step instead.
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    public final void handleBackAction(boolean isPressBack) {
        // Defaults to false when the extra is missing, as with intents from createBaseIntent.
        boolean canBack = getIntent().getBooleanExtra("back_enabled", false);
        // Branches on the enum ordinal, so reordering BindUIMode constants changes which branch
        // runs. Back finishes the page only when back is allowed and exactly two type-11 screens
        // are registered.
        switch (viewModel.getBindUIMode().ordinal()) {
            case 0:
                // Example for ordinal 0: back pressed, two mode-11 screens registered and back
                // enabled finishes the page; if any one of these fails, the cached login is
                // handled instead.
                if (isPressBack && AccountActivityStack.countActivitiesOfType(11) == 2 && canBack) {
                    finish();
                } else {
                    viewModel.handleCachedLogin(this);
                }
                break;
            case 1:
                // Ordinal 1 ignores isPressBack. When it does not finish, it passes !canBack, so a
                // disabled back gives true.
                if (AccountActivityStack.countActivitiesOfType(11) == 2 && canBack) {
                    finish();
                } else {
                    viewModel.finishBindResult(this, !canBack);
                }
                break;
            default:
                // Every other mode simply finishes.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this screen closes only through handleBackAction.
        handleBackAction(true);
        if (viewModel.isIgnoreOrCancelBind()) {
            account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S6");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment may handle back first; if not handled, the
        // default activity path runs.
        if (keyCode != KeyEvent.KEYCODE_BACK || !dispatchFragmentKey(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        // A back key handled by the fragment or by the step switch is consumed here, so the
        // activity's default back handling does not run for it.
        return true;
    }

    public final boolean dispatchFragmentKey(int keyCode, KeyEvent event) {
        // Only the fragment now in the content container is asked.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (fragment instanceof KeyDownHandler && ((KeyDownHandler) fragment).onKeyDown(keyCode, event)) {
            // 当fragment处理了该事件，则本activity不进行处理
            return true;
        }
        // From the verify step, back returns to phone input instead of leaving the screen.
        if (fragment instanceof NewAccountSdkSmsVerifyFragment) {
            showFragment(null);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //绑定手机回调，需要检测请求码和返回码
        if (20 == requestCode && RESULT_OK == resultCode) {
            // These defaults apply when the result intent is null, which leads to the else branch
            // below.
            String accountNoticeCode = null;
            String phone = null;
            String phoneCc = null;
            boolean isUnderReview = false;

            if (data != null) {
                isUnderReview = data.getBooleanExtra("is_under_review", false);
                accountNoticeCode = data.getStringExtra("account_notice_code");
                phoneCc = data.getStringExtra("phone_cc");
                phone = data.getStringExtra("phone");
            }

            // Under-review takes precedence: when both it and a notice code are present, only the
            // review fields go into the map.
            if (isUnderReview || !TextUtils.isEmpty(accountNoticeCode)) {
                // 将结果通过 js 脚本回传给 h5 页面
                Intent result = new Intent();
                Intent intent = getIntent();
                HashMap<String, Object> map = new HashMap<>();
                if (isUnderReview) {
                    map.put("is_under_review", Boolean.TRUE);
                    map.put("phone_cc", phoneCc);
                    map.put("phone", phone);
                } else if (!TextUtils.isEmpty(accountNoticeCode)) {
                    map.put("code", accountNoticeCode);
                }
                // The handle code is concatenated as is, without quotes, so a missing one becomes
                // the text null in the script.
                result.putExtra("js_script",
                        "javascript:WebviewJsBridge.postMessage({handler: " + intent.getStringExtra("handle_code")
                                + ", data:" + JsonUtils.toJson(map) + "});");
                setResult(RESULT_OK, result);
                finish();
            } else {
                // With no review and no notice code, unbind mode completes through the view model;
                // other modes return their own launch intent with RESULT_OK and finish.
                if (BindUIMode.UNBIND_PHONE == viewModel.getBindUIMode()) {
                    viewModel.finishBindResult(this, false);
                } else {
                    setResult(resultCode, getIntent());
                    finish();
                }
            }
        }
    }
}
