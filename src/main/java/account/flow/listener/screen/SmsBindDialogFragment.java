/*
 * Hosts the half-screen SMS phone-bind flow as a two-step container in which an input child and a
 * verify child take turns in the fragment_content slot. The view model comes from this fragment's
 * own factory in onViewCreated. Two LiveData observers drive the swaps: verifyDataLive shows the
 * verify step with the phone data, and timerState returns to the input step. On the back key, the
 * current child may consume it first, then the verify step falls back to input, and only after
 * that does the dialog leave according to the bind UI mode.
 */
package account.flow.listener.screen;

import android.app.Application;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import account.analytics.access.AccountAccessPage;
import account.analytics.access.AccountStatistics;
import app.account.ui.adapter.LoginViewModel;
import account.internal.AccountConfigs;
import account.internal.AccountUiClient;
import account.session.AccountSession;
import account.login.ui.AccountBaseFragment;
import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public final class SmsBindDialogFragment extends AccountBaseFragment implements KeyDownHandler {
    public static final int defaultState = 0;
    /**
     * Assigned in onViewCreated, and showContent and the back handlers dereference it, so none of
     * them may run before the view is created.
     */
    public AccountSdkSmsBindViewModel viewModel;
    /**
     * Bound in onViewCreated; showContent changes its buttons and subtitle for each step.
     */
    public AccountHalfScreenTitleView titleBar;

    /**
     * A null bean shows the input step and a non-null bean shows the verify step for that phone;
     * replace keeps a single child in the slot.
     */
    public final void showContent(AccountSdkVerifyPhoneDataBean accountSdkVerifyPhoneDataBean) {
        FragmentTransaction transaction;
        if (accountSdkVerifyPhoneDataBean == null) {
            // autoSend is set each time the dialog returns to the input step.
            viewModel.autoSend = true;
            NewAccountSdkSmsInputFragment fragment = new NewAccountSdkSmsInputFragment();
            // In IGNORE_AND_BIND mode the input step shows only the second title button, with the
            // close icon, while the verify step shows only the first; other modes leave the
            // buttons as they are.
            if (viewModel.getBindUIMode() == BindUIMode.IGNORE_AND_BIND) {
                titleBar.setButtonsVisibility(View.GONE, View.VISIBLE);
                titleBar.setRightImageResource(AccountConfigs.getCloseIcon());
            }
            AccountUiClient accountUiClient = AccountSession.getSessionData();
            int subTitleRes;
            // The subtitle comes from the session's dialogBindSubTitle resource, and a missing
            // session or a zero resource id clears it instead.
            if (accountUiClient != null && (subTitleRes = accountUiClient.dialogBindSubTitle) != 0) {
                String subTitle = getString(subTitleRes);
                titleBar.setSubTitle(subTitle);
            } else {
                titleBar.setSubTitle("");
            }
            transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_content, fragment);
        } else {
            if (viewModel.getBindUIMode() == BindUIMode.IGNORE_AND_BIND) {
                titleBar.setButtonsVisibility(View.VISIBLE, View.GONE);
            }
            // The phone's country code and encoded number are formatted into the code-sent-via-SMS
            // string.
            String subTitle = getString(R.string.accoun_verification_code_sent_via_sms,
                    accountSdkVerifyPhoneDataBean.getPhoneCC(),
                    accountSdkVerifyPhoneDataBean.getPhoneEncode());
            titleBar.setSubTitle(subTitle);
            Bundle arguments = new Bundle();
            // The verify step receives its submit button text as a string resource id under
            // text_btn_title.
            arguments.putInt("text_btn_title", R.string.accountsdk_login_submit);
            Fragment accountSdkSmsVerifyFragment = new NewAccountSdkSmsVerifyFragment();
            accountSdkSmsVerifyFragment.setArguments(arguments);
            account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.HALF_SCREEN, "4", "1", "C12A1L2");
            transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_content, accountSdkSmsVerifyFragment);
        }
        // The commit is asynchronous, so the new child cannot be found with findFragmentById until
        // the transaction has run.
        transaction.commit();
    }

    /**
     * Returns true when the current child consumes the key, or when the verify step is showing and
     * is swapped back to input; otherwise it returns false so the caller leaves the dialog.
     */
    public final boolean handleKeyDown(int keyCode, KeyEvent event) {
        Fragment contentFragment = getChildFragmentManager().findFragmentById(R.id.fragment_content);
        if (contentFragment instanceof KeyDownHandler && ((KeyDownHandler) contentFragment).onKeyDown(keyCode, event)) {
            return true;
        }
        if (contentFragment instanceof NewAccountSdkSmsVerifyFragment) {
            showContent(null);
            return true;
        }
        return false;
    }

    /**
     * Chooses the exit path by the ordinal of the bind mode. Ordinal 0 goes back only if
     * allowGoBack is true and the navigator can go back, and otherwise calls handleCachedLogin.
     * Ordinal 1 goes back when possible, and otherwise finishes the bind with a false result. Any
     * other ordinal finishes the activity. With no host navigator nothing happens.
     */
    public final void handleBack(boolean allowGoBack) {
        LoginFlowNavigator navigator = getHostActivity();
        if (navigator != null) {
            switch (viewModel.getBindUIMode().ordinal()) {
                case 0:
                    if (!allowGoBack || !navigator.canGoBack(this)) {
                        viewModel.handleCachedLogin((BaseAccountSdkActivity) requireActivity());
                        return;
                    }
                    break;
                case 1:
                    if (!navigator.canGoBack(this)) {
                        FragmentActivity activity = requireActivity();
                        viewModel.finishBindResult(activity, false);
                        return;
                    }
                    break;
                default:
                    finishActivity();
                    return;
            }
            // Reached only from the two cases whose checks allow going back.
            navigator.goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press the child step absorbs stops here.
        if (keyCode == KeyEvent.KEYCODE_BACK && handleKeyDown(keyCode, event)) {
            return true;
        }
        // Other keys are not handled here; an unabsorbed back press goes back and is consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The exit event is reported only for back presses that no child step absorbed, and
        // handleBack always receives true from here.
        account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.HALF_SCREEN, "12", "2", "C12A2L1S6");
        handleBack(true);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation reports the entry event, so a recreation from saved state does not
        // report it again.
        if (savedInstanceState == null) {
            account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.HALF_SCREEN, "12", "1", "C12A1L1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment system adds the view to its container
        // itself.
        return inflater.inflate(R.layout.accountsdk_login_bind_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The factory below answers the LoginViewModel key with an AccountSdkSmsBindViewModel,
        // which is what makes this cast hold; the provider is scoped to this fragment.
        AccountSdkSmsBindViewModel viewModel2 = (AccountSdkSmsBindViewModel) new ViewModelProvider(this).get(LoginViewModel.class);
        this.viewModel = viewModel2;
        SceneType sceneType = SceneType.HALF_SCREEN;
        viewModel2.setSceneType(sceneType);
        FragmentActivity activity = requireActivity();
        viewModel.showLoginFragment(activity, null);
        titleBar = (AccountHalfScreenTitleView) view.findViewById(R.id.title_bar);
        // One listener instance serves both the close button and the right button.
        SmsBindClickListener smsBindClickListener = new SmsBindClickListener(this);
        titleBar.setOnCloseListener(smsBindClickListener);
        titleBar.setOnRightBtnClickListener(smsBindClickListener);
        BindUIMode bindMode = viewModel.getBindUIMode();
        // Each known bind mode logs its own access screen name, and any other mode logs no access
        // page.
        if (bindMode == BindUIMode.CANCEL_AND_BIND || bindMode == BindUIMode.IGNORE_AND_BIND) {
            AccountAccessPage page = new AccountAccessPage(sceneType, ScreenName.SMS_BIND);
            AccountStatistics.logAccessPage(page);
        } else if (bindMode == BindUIMode.UNBIND_PHONE) {
            AccountAccessPage page2 = new AccountAccessPage(sceneType, ScreenName.SMS_UNBIND);
            AccountStatistics.logAccessPage(page2);
        } else if (bindMode == BindUIMode.VERIFY_BIND_PHONE) {
            AccountAccessPage page3 = new AccountAccessPage(sceneType, ScreenName.SMS_VERIFY_PHONE);
            AccountStatistics.logAccessPage(page3);
        } else if (bindMode == BindUIMode.CHANGE_PHONE) {
            AccountAccessPage page4 = new AccountAccessPage(sceneType, ScreenName.SMS_CHANGE_PHONE);
            AccountStatistics.logAccessPage(page4);
        }
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again on the next onViewCreated.
        viewModel.verifyDataLive.observe(getViewLifecycleOwner(), new VerifyPhoneObserver(this));
        viewModel.timerState.observe(getViewLifecycleOwner(), new InputResetObserver(this));
        // Starting on the input step also sets autoSend, the title buttons and the subtitle for
        // that step.
        showContent(null);
    }

    /**
     * Serves the provider used in onViewCreated. A request for LoginViewModel returns a new
     * AccountSdkSmsBindViewModel on the host's application, and any other class goes to the
     * standard AndroidViewModelFactory.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new ViewModelProvider.Factory() {

            @Override
            public <T extends ViewModel> T create(Class<T> cls) {
                if (LoginViewModel.class.equals(cls)) {
                    Application app = SmsBindDialogFragment.this.requireActivity().getApplication();
                    return (T) new AccountSdkSmsBindViewModel(app);
                }
                return ViewModelProvider.AndroidViewModelFactory.getInstance(SmsBindDialogFragment.this.requireActivity().getApplication()).create(cls);
            }
        };
    }
}
