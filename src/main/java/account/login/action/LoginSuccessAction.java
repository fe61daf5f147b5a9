/*
 * Finishes a successful login: it either redirects to a profile-completion web page or persists
 * the new session, saves user history and announces the result. handleLoginSuccess works in order:
 * a null bean fails, the profile form short-circuits with false, the session is saved (logging out
 * a different previous account first), then a same-account re-login only posts LoginStateRunnable
 * on the main thread, while a new or switched login posts an AccountLiveEvent plus an EventBus
 * event and stamps lastLoginTime.
 */
package account.login.action;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.yy.MTYYSDK;

import java.util.HashMap;

import account.sdk.util.AccountSdkUtils;
import account.internal.JsonUtils;
import account.internal.SessionStore;
import account.login.model.ActivityLoginData;
import account.login.model.ActivityTitleBundle;
import account.login.model.ActivityTitleHolder;
import account.session.AccountConfig;
import account.session.AccountSession;
import account.session.SessionGuard;
import app.account.event.AccountLiveEvent;
import app.support.context.AppContext2;

public class LoginSuccessAction {
    /**
     * Wall-clock millis of the last login that reached the broadcast step; same-account re-logins
     * and profile redirects leave it unchanged.
     */
    public static long lastLoginTime;

    public static boolean handleLoginSuccess(Activity activity, String platform, AccountSdkLoginSuccessBean loginBean, String originLoginData, boolean isFromSplash) {
        if (loginBean == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logWarning("login failed. loginResponseBean: null");
            }
            return false;
        }

        if (TextUtils.isEmpty(loginBean.getPlatform())) {
            loginBean.setPlatform(platform);
        }

        // profileType is 3 whenever a platform is set, else 2 for event type 1, else 1; e.g. no
        // platform with type 1 sends profile_type=2.
        int type = loginBean.getTypeEvent();
        int profileType;
        if (loginBean.getPlatform() != null) {
            profileType = 3;
        } else if (type == 1) {
            profileType = 2;
        } else {
            profileType = 1;
        }

        // 只要完成了登录即尝试清除 eventListener 的状态
        AccountConfig config = AccountSession.session.config;
        // The listener is cleared only when it reports itself invalid; a missing config or
        // listener is skipped.
        SessionGuard eventListener = config == null ? null : config.eventListener;
        if (eventListener != null && !eventListener.isValid()) {
            eventListener.clear();
        }
        // Cleared on every login so no stale register response is left behind; it is refilled
        // below only when the profile page opens.
        AccountSdkJsFunGetRegisterResponse.responseData = null;

        boolean show_user_info_form = loginBean.isShow_user_info_form();
        Boolean use_sdk_profile = AccountSdkClientConfigs.getInstance().getUse_sdk_profile();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
             AccountSdkLog.logInfo("AccountSdkLogin showUserInfo show_user_info_form:" + show_user_info_form
                    + " , use_sdk_profile=" + use_sdk_profile);
        }
        // The form is shown only if the login response asks for it and the client config does not
        // explicitly disable the SDK profile; a null config value counts as enabled.
        boolean showUserInfo = show_user_info_form && (use_sdk_profile == null || use_sdk_profile);

        // 登录界面自动跳转到完善资料
        if (showUserInfo) {
            AccountSdkJsFunGetRegisterResponse.responseData = JsonUtils.toJson(loginBean);
            AccountSdkExtra extra = new AccountSdkExtra(AccountSession.getClientId());
            AccountSdkUtils.buildLocalWebExtra(extra, "/index.html#/client/dispatch?action=profile", "&profile_type=" + profileType);
            extra.checkSession = false;
            extra.fullScreen = true;
            // Falls back to the application context when no activity is given.
            AccountSdkWebViewActivity.startWithExtraContext(activity == null ? AppContext2.context : activity, extra);
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo(">>>> loginSuccessAction ! showUserInfo=" + showUserInfo);
        }

        if (showUserInfo) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logWarning("需要先完善下资料页");
            }
            // Returning here means nothing is saved, since the session is only persisted after
            // this check.
            return false;
        }

        // 1. 先保存登录态信息
        boolean wasIn = AccountSession.isLoggedIn();
        // A switch is a login while already logged in with a different access token; logging in
        // with no prior session is not a switch.
        boolean switchAccount = wasIn && !TextUtils.equals(AccountSession.getAccessToken(), loginBean.getAccess_token());
        if (switchAccount && AccountSession.isLoggedIn()) {
            // The old account is logged out before the new session is stored.
            MTYYSDK.Companion.logout();
            SessionStore.logout(false);
        }
        HashMap<String, AccountModuleClientBean> moduleModel = new HashMap<>();
        AccountModuleClientBean clientBean = new AccountModuleClientBean();
        clientBean.setClient_id(String.valueOf(loginBean.getClient_id()));
        clientBean.setAccess_token(loginBean.getAccess_token());
        clientBean.setRefresh_token(loginBean.getRefresh_token());
        clientBean.setExpires_at(loginBean.getExpires_at());
        clientBean.setRefresh_time(loginBean.getRefresh_time());
        clientBean.setRefresh_expires_at(loginBean.getRefresh_expires_at());
        // The map has one entry, keyed by the current client id, holding the new tokens and expiry
        // times; it is attached before keepLogin stores the bean.
        moduleModel.put(AccountSession.getClientId(), clientBean);
        loginBean.setModuleClientBean(moduleModel);

        SessionStore.keepLogin(loginBean, AccountSession.getClientId());
        // 保存用户登录历史
        if (loginBean.getUser() != null) {
            AccountSdkUtils.saveUserHistory(loginBean.getUser(), loginBean.getPlatform(), loginBean.getDevice_login_pwd());
        }
        // 发送回调
        if (wasIn && !switchAccount) {
            new Handler(Looper.getMainLooper()).post(LoginStateRunnable.INSTANCE);
            return true;
        }
        Boolean useSdkProfile = AccountSdkClientConfigs.getInstance().getUse_sdk_profile();
        boolean canRequestUserProfile = useSdkProfile == null || useSdkProfile;
        if (canRequestUserProfile) {
            loginBean.isShow_user_info_form();
        }
        // 3. 发送登录成功广播
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo(">>>> loginSuccessAction ! switchAccount " + switchAccount
                    + ", UserMessage=" + AccountSession.getAccountUser(true));
        }
        String json = JsonUtils.toJson(loginBean);
        // Type 2 sends code 1 with an ActivityTitleBundle, other new logins send code 0 with an
        // ActivityTitleHolder, and an account switch sends code 6 with ActivityLoginData; each
        // payload goes to both the LiveData dispatcher and EventBus.
        if (!switchAccount) {
            AccountLiveEvent liveEvent;
            ActivityTitleHolder holder;
            ActivityTitleBundle login;
            if (type == 2) {
                login = new ActivityTitleBundle(activity, loginBean.getPlatform(), json, null);
                liveEvent = new AccountLiveEvent(1, login);
                AccountSession.eventDispatcher.postValue(liveEvent);
                EventBus.getDefault().post(login);
            } else {
                holder = new ActivityTitleHolder(activity, loginBean.getPlatform(), json, null);
                liveEvent = new AccountLiveEvent(0, holder);
                AccountSession.eventDispatcher.postValue(liveEvent);
                EventBus.getDefault().post(holder);
            }
        } else {
            ActivityLoginData loginData = new ActivityLoginData(activity, loginBean.getPlatform(), json, null);
            AccountLiveEvent liveEvent = new AccountLiveEvent(6, loginData);
            AccountSession.eventDispatcher.postValue(liveEvent);
            EventBus.getDefault().post(loginData);
        }
        lastLoginTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Shorthand for handleLoginSuccess with no original login data and not from splash.
     */
    public static boolean loginSuccess(Activity activity, String platform, AccountSdkLoginSuccessBean loginBean) {
        return handleLoginSuccess(activity, platform, loginBean, null, false);
    }
}
