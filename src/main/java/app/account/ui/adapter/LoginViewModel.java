/*
 * Abstract base for login view models. Subclasses supply the UI lifecycle hooks, the SMS, phone
 * and quick login actions, and agreement handling. This class holds the shared live data for the
 * countdown, verify data and messages, plus the login sessions. One CountDownTimer drives the
 * resend countdown at a time: startCountdown replaces any running timer and stopCountdown cancels
 * it. Both report through countdownLive, where -1 marks the end.
 */
package app.account.ui.adapter;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AdLoginSession;
import com.renvozo.library.account.util.login.LoginSession;

import account.databinding.AccountPhoneLoginBinding;
import account.internal.ActionCallback;
import account.login.listeners.IntegerLiveData;
import account.login.util.LoginPlanConfig;

/**
 * 登录基础界面的entry
 *
 */
public abstract class LoginViewModel extends BaseLoginRegisterViewModel {
    public AccountSdkRuleViewModel ruleViewModel;

    /**
     * Milliseconds left on the current countdown, posted on each tick; it becomes -1 after the
     * timer finishes or is stopped.
     */
    public final MutableLiveData<Long> countdownLive = new MutableLiveData<>();
    public final MutableLiveData<Boolean> enabledLive = new MutableLiveData<>();
    public boolean autoSend = true;
    public final MutableLiveData<AccountSdkVerifyPhoneDataBean> verifyDataLive = new MutableLiveData<>();
    public final IntegerLiveData timerState = new IntegerLiveData();
    /**
     * Set true when a countdown starts and false only when one runs to its end; stopCountdown
     * leaves it as it is.
     */
    public volatile boolean canResend = true;
    public int step = 1;
    public AdLoginSession adLoginSession;
    public LoginSession loginSession;
    public MutableLiveData<String> messageLive = new MutableLiveData<>();
    public AccountSdkPhoneExtra phoneExtra;

    /**
     * At most one timer is kept here, and startCountdown cancels the previous one before replacing
     * it.
     */
    public CountDownTimer countDownTimer;

    public LoginViewModel(Application application) {
        super(application);
    }

    public abstract void prepareUi(BaseAccountSdkActivity baseAccountSdkActivity);

    public abstract void releaseUi(BaseAccountSdkActivity baseAccountSdkActivity);

    public abstract void attachFragment(Fragment fragment);

    public abstract boolean isSmsMode();

    public abstract void requestSmsCode();

    public abstract void loginWithPhone(BaseAccountSdkActivity activity, String phoneNum, boolean isSmsMode,
                                        ActionCallback actionCallback);

    public abstract void quickLogin(BaseAccountSdkActivity baseAccountSdkActivity, String token, String mobile,
                                    ActionCallback actionCallback);

    public abstract void setAgreementChecked(boolean isChecked);

    /**
     * Empty by default, so a subclass that does not override it binds nothing.
     */
    public void initDataBinding(BaseAccountSdkActivity baseActivity, AccountPhoneLoginBinding dataBinding) {
    }

    public void validatePhone(String areaCode, String phone) {
    }

    public abstract void showLoginFragment(androidx.fragment.app.FragmentActivity activity, LoginSession loginSession);

    /**
     * duration is in seconds. For example, 60 builds a 60000 ms timer that ticks every 1000 ms,
     * posts the remaining milliseconds on each tick and posts -1 at the end. Cancelling first
     * keeps two timers from posting into the same live data.
     */
    public final void startCountdown(long duration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        canResend = true;
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // postValue works from any thread. Several values posted before the main thread
                // runs may merge into the last one.
                countdownLive.postValue(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                canResend = false;
                countdownLive.postValue(-1L);
            }
        };
        countDownTimer.start();
    }

    public final void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Posts -1 even when no timer was running, so observers see the finished state in both
        // cases.
        countdownLive.postValue(-1L);
    }

    /**
     * 有登录会话，且为全屏场景或非大陆登录方案时返回 true
     */
    public final boolean shouldShowOtherLoginWays() {
        // sceneType comes from the base view model. For example, a session in HALF_SCREEN under
        // the mainland plan gives false, while the same session under another plan gives true.
        return loginSession  != null
                &&  ((sceneType == SceneType.FULL_SCREEN) || !LoginPlanConfig.isMainlandLoginPlan());
    }

}
