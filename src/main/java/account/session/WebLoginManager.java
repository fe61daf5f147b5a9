/*
 * Turns account SDK events into answers for a single pending web login callback. Creating a
 * WebLoginManager registers the shared static LoginEventListener with
 * AccountSession.eventDispatcher. Whoever starts a login stores its callback in the static field,
 * and the listener's handlers answer it with a code and then clear it. The loggedIn flag, set by
 * success-type events, lets the finish event tell a completed login from an abandoned one.
 */
package account.session;

import android.graphics.Color;

import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.account.event.AccountEventObserver;
import app.webview.config.ConfigHolder;
import account.login.model.ActivityFlagHolder;
import account.login.model.ActivityFlagRef;
import account.login.model.ActivityLoginData;
import account.login.model.ActivityRefHolder;
import account.login.model.ActivityTitleBundle;
import account.login.model.ActivityTitleHolder;
import account.login.model.CodeMessageHolder;
import account.login.model.HostLoginResultEvent;
import account.sdk.util.AccountSdkUtils;

public class WebLoginManager implements ConfigHolder.ConfigMarker {

    public static final LoginEventListener listener = new LoginEventListener();
    /**
     * Only one callback can be pending; storing a new one replaces any unanswered one without
     * calling it.
     */
    public static ConfigHolder.CodeCallback callback = null;
    /**
     * Set true by login, register, same-account and account-switch events and read by
     * handleLoginFinish; this class never sets it back to false.
     */
    public static boolean loggedIn = false;

    public WebLoginManager() {
        AccountSession.eventDispatcher.observeForever(listener);
    }

    public static final class LoginEventListener extends AccountEventObserver {

        /**
         * Leaving the bind flow answers 510001 with "cancel" and drops the callback.
         */
        @Override
        public void handleBindExit(boolean open, ActivityRefHolder flag, ActivityFlagRef config) {
            super.handleBindExit(open, flag, config);
            if (callback != null) callback.onCallback(510001, "cancel", null);
            callback = null;
        }

        /**
         * Reports 510 only if no success-type event has set loggedIn; after a success the callback
         * is left for handlers such as handleHostLoginDone to answer.
         */
        @Override
        public void handleLoginFinish(CodeMessageHolder finishEvent) {
            AccountSdkLog.logInfo("accountLoginFinish " + loggedIn +", "+callback);
            if (!loggedIn) {
                if (callback != null) callback.onCallback(510, "取消登录", new HashMap<>());
                callback = null;
            }
        }

        @Override
        public void handleBindSuccess(ActivityFlagHolder bindSuccessEvent) {
            if ((AccountSdkLog.getDebugLevel()) != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("bindSuccess");
            }
            AccountUserBean userBean = AccountSession.getAccountUser(false);
            // A missing user after binding is both logged and answered with 401002; otherwise the
            // callback gets 0 with the phone country code and the masked phone number.
            if (userBean == null) {
                AccountLogReport.Companion.reportLog(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "webLogin/bindSuccess", "userBean is null");
            }
            if (userBean == null) {
                if (callback != null)
                    callback.onCallback(401002, "Not Login", null);
            } else {
                Map<String, Object> extra = new HashMap<>();
                extra.put("phoneCode", userBean.getPhoneCc());
                extra.put("phone", AccountSdkUtils.maskPhone(userBean.getPhone()));

                if (callback != null)
                    callback.onCallback(0, "success", extra);
            }
            callback = null;
        }

        @Override
        public void handleLoginSuccess(ActivityTitleHolder loginSuccessEvent) {
            super.handleLoginSuccess(loginSuccessEvent);
            loggedIn = true;
        }

        @Override
        public void handleHostLoginDone(HostLoginResultEvent result) {
            if ((AccountSdkLog.getDebugLevel()) != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("onHostLoginDone");
            }
            AccountSdkLog.logInfo("onHostLoginDone "+result.code+ ", "+callback);
            // Code 0 answers success; any other code is reported with the SDK's code and message,
            // tagged webLogin when a callback is waiting and Login otherwise, then answered with
            // 511.
            if (result.code == 0) {
                if (callback != null)
                    callback.onCallback(0, "登录成功", new HashMap<>());
            } else {
                AccountLogReport.Companion.reportLog(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, callback == null ? "Login/onHostLoginDone" : "webLogin/onHostLoginDone", "code " + result.code + ", message " + result.message);
                if (callback != null)
                    callback.onCallback(511, "宿主登录失败", new HashMap<>());
            }
            callback = null;
        }

        @Override
        public void handleSameAccountLogin(boolean isLogin) {
            super.handleSameAccountLogin(isLogin);
            // Logging into the account already active counts as a success and is answered at once
            // with 0.
            loggedIn = true;
            if (callback != null)
                callback.onCallback(0, "登录成功", new HashMap<>());
            callback = null;
        }

        @Override
        public void handleRegisterSuccess(ActivityTitleBundle registerEvent) {
            super.handleRegisterSuccess(registerEvent);
            loggedIn = true;
        }

        @Override
        public void handleSwitchAccountSuccess(ActivityLoginData accountSdkEvent) {
            super.handleSwitchAccountSuccess(accountSdkEvent);
            loggedIn = true;
        }
    }

    // Returns 0 when the color string cannot be parsed
    public static final int parseColor(WebLoginManager loginManager, String color) {
        // A null manager throws NullPointerException before the string is looked at.
        Objects.requireNonNull(loginManager);
        int res;
        try {
            // "#FF0000" yields 0xFFFF0000; "#GG0000" throws and lands in the catch below.
            res = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            res = Color.TRANSPARENT;
        }
        return res;
    }
}
