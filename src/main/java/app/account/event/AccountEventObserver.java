/*
 * Receives AccountLiveEvent values from an AccountEventLiveData and routes each one, by its
 * integer event id, to a handler after casting the payload to that handler's type. Before dispatch
 * it compares observedVersion with the source's version and drops any event it has already seen,
 * which filters out the stored value LiveData replays when an observer is attached.
 * AccountEventLiveData sets both fields at registration, so the filter only works for observers
 * registered through it. The handlers here only check their arguments and log; they are public and
 * the class is not final, so a subclass can override them.
 */
package app.account.event;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.util.AccountSdkLog;

import androidx.lifecycle.Observer;

import account.login.model.ActivityFlagHolder;
import account.login.model.ActivityFlagRef;
import account.login.model.ActivityLabelHolder;
import account.login.model.ActivityLoginData;
import account.login.model.ActivityRefHolder;
import account.login.model.ActivityRefWrapper;
import account.login.model.ActivityTitleBundle;
import account.login.model.ActivityTitleHolder;
import account.login.model.AuthLoginResult;
import account.login.model.CodeMessageHolder;
import account.login.model.HostLoginResultEvent;
import account.login.model.auth.AuthLoginData;
import account.login.model.auth.LoginOptions;

import kotlin.jvm.internal.Intrinsics;

public class AccountEventObserver implements Observer<AccountLiveEvent> {

    /**
     * Version of the source at registration or at the last handled event. An event is handled only
     * when the source's version is strictly greater.
     */
    public int observedVersion;

    /**
     * Set by AccountEventLiveData on registration. While it is null there is no version filtering,
     * and every non-null event is handled.
     */
    public AccountEventLiveData eventSource;

    @Override
    public void onChanged(AccountLiveEvent accountLiveEvent) {
        // A null value, such as the one AccountEventLiveData stores after its last observer
        // leaves, is ignored and observedVersion stays unchanged.
        if (accountLiveEvent != null) {
            AccountEventLiveData accountEventLiveData = this.eventSource;
            // 只处理比上次观察时版本更新的事件
            if (accountEventLiveData != null && this.observedVersion >= accountEventLiveData.getVersion()) {
                // Both branches return; the debug level only decides whether the skipped event is
                // logged.
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("AccountEventChange but ignore: " + accountLiveEvent.eventId + ' ' + accountLiveEvent.payload + ' ' + this.observedVersion + ' ' + accountEventLiveData.getVersion());
                    return;
                }
                return;
            }
            // The version is recorded before the switch, so an unknown id, or a handler that
            // throws, still marks this version as consumed.
            if (accountEventLiveData != null) {
                this.observedVersion = accountEventLiveData.getVersion();
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("AccountEventChange: " + accountLiveEvent.eventId + ' ' + accountLiveEvent.payload);
            }
            // Apart from id 9, each case casts payload straight to its handler's type, so a
            // payload of the wrong type throws ClassCastException here.
            switch (accountLiveEvent.eventId) {
                case 0:
                    Object any = accountLiveEvent.payload;
                    handleLoginSuccess((ActivityTitleHolder) any);
                    return;
                case 1:
                    Object any2 = accountLiveEvent.payload;
                    handleRegisterSuccess((ActivityTitleBundle) any2);
                    return;
                case 2:
                    Object any3 = accountLiveEvent.payload;
                    handleBindSuccess((ActivityFlagHolder) any3);
                    return;
                case 3:
                    Object any4 = accountLiveEvent.payload;
                    // Ids 3 and 4 share handleBindExit. The flag tells them apart, and only the
                    // argument that matches the id is non-null.
                    handleBindExit(false, (ActivityRefHolder) any4, null);
                    return;
                case 4:
                    Object any5 = accountLiveEvent.payload;
                    handleBindExit(true, null, (ActivityFlagRef) any5);
                    return;
                case 5:
                    Object any6 = accountLiveEvent.payload;
                    handleLoginFinish((CodeMessageHolder) any6);
                    return;
                case 6:
                    Object any7 = accountLiveEvent.payload;
                    handleSwitchAccountSuccess((ActivityLoginData) any7);
                    return;
                case 7:
                    Object any8 = accountLiveEvent.payload;
                    // The payload cannot be null because the constructor rejects it, so unboxing
                    // fails only when the payload is not a Boolean.
                    handleSameAccountLogin(((Boolean) any8).booleanValue());
                    return;
                // Ids 8, 10 and 11 have no handler and only log at info level.
                case 8:
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logInfo("onUnbindPhone ");
                    }
                    return;
                case 10:
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logInfo("delete assoc phone ");
                    }
                    return;
                case 9:
                    Object any9 = accountLiveEvent.payload;
                    // Id 9 is the only case that checks the payload type first; a payload of any
                    // other type is dropped silently instead of throwing.
                    if (any9 instanceof AuthLoginData) {
                        AuthLoginData authLoginData = (AuthLoginData) any9;
                        handleLoginSuccessInfo(authLoginData.viewId, authLoginData.loginMethod, authLoginData.platform, authLoginData.loginSuccessBean);
                        return;
                    }
                    return;
                case 11:
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logInfo("onTokenInvalid ");
                    }
                    return;
                case 12:
                    Object any10 = accountLiveEvent.payload;
                    ActivityLabelHolder labelHolder = (ActivityLabelHolder) any10;
                    // AccountLiveEvent's constructor already rejects null payloads, so this check
                    // and the matching ones for ids 13, 15 and 17 pass for every event.
                    Intrinsics.checkNotNullParameter(labelHolder, "accountSdkNoticeEvent");
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logInfo(Intrinsics.stringPlus("onH5NoticeEvent ", labelHolder.label));
                        return;
                    }
                    return;
                case 13:
                    Object any11 = accountLiveEvent.payload;
                    ActivityRefWrapper wrapper = (ActivityRefWrapper) any11;
                    Intrinsics.checkNotNullParameter(wrapper, "accountSdkLogoutEvent");
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logInfo(Intrinsics.stringPlus("onUserLogout ", wrapper));
                        return;
                    }
                    return;
                case 14:
                    Object any12 = accountLiveEvent.payload;
                    handleHostLoginDone((HostLoginResultEvent) any12);
                    return;
                case 15:
                    Object any13 = accountLiveEvent.payload;
                    AuthLoginResult result = (AuthLoginResult) any13;
                    Intrinsics.checkNotNullParameter(result, "result");
                    // Ids 15 and 17 log through logDebug with no debug-level check, unlike the
                    // other cases.
                    AccountSdkLog.logDebug(Intrinsics.stringPlus("onAuthLoginResult ", result));
                    return;
                case 16:
                    Object any14 = accountLiveEvent.payload;
                    handleEvent((LoginOptions) any14);
                    return;
                case 17:
                    Object any15 = accountLiveEvent.payload;
                    BaseAccountSdkActivity activity = (BaseAccountSdkActivity) any15;
                    Intrinsics.checkNotNullParameter(activity, "baseAccountSdkActivity");
                    AccountSdkLog.logDebug(Intrinsics.stringPlus("onBackPressed ", activity));
                    return;
                // Unlisted ids, including negative ones, are dropped, but observedVersion has
                // already advanced.
                default:
                    return;
            }
        }
    }

    /**
     * Handler for id 0. Like the other success handlers below, it rejects null and logs a fixed
     * message when logging is on.
     */
    public void handleLoginSuccess(ActivityTitleHolder loginSuccessEvent) {
        Intrinsics.checkNotNullParameter(loginSuccessEvent, "loginSuccessEvent");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("loginSuccess");
        }
    }

    public void handleRegisterSuccess(ActivityTitleBundle registerEvent) {
        Intrinsics.checkNotNullParameter(registerEvent, "registerEvent");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("registerSuccess");
        }
    }

    public void handleSwitchAccountSuccess(ActivityLoginData accountSdkEvent) {
        Intrinsics.checkNotNullParameter(accountSdkEvent, "accountSdkEvent");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("switchAccountSuccess");
        }
    }

    public void handleBindSuccess(ActivityFlagHolder bindSuccessEvent) {
        Intrinsics.checkNotNullParameter(bindSuccessEvent, "bindSuccessEvent");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("bindSuccess");
        }
    }

    /**
     * Called for id 3 with false and for id 4 with true. It logs the same message either way and
     * reads none of its arguments.
     */
    public void handleBindExit(boolean fromMobileBind, ActivityRefHolder accountSdkNoticeEvent, ActivityFlagRef accountSdkBindExitPhoneEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("accountBindExit");
        }
    }

    public void handleLoginFinish(CodeMessageHolder finishEvent) {
        Intrinsics.checkNotNullParameter(finishEvent, "finishEvent");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("accountLoginFinish");
        }
    }

    /**
     * Handler for id 7. The flag comes from the Boolean payload and is included in the log line.
     */
    public void handleSameAccountLogin(boolean isAutoNavigate) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo(Intrinsics.stringPlus("onSameAccountLogin ", Boolean.valueOf(isAutoNavigate)));
        }
    }

    /**
     * Receives the unpacked fields of an AuthLoginData, with viewId passed as code. A null method,
     * platform or bean in that payload makes it throw, and otherwise it does nothing.
     */
    public void handleLoginSuccessInfo(int code, String loginMethod, String platform, AccountSdkLoginSuccessBean loginSuccessBean) {
        Intrinsics.checkNotNullParameter(loginMethod, "loginMethod");
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(loginSuccessBean, "loginSuccessBean");
    }

    public void handleHostLoginDone(HostLoginResultEvent result) {
        Intrinsics.checkNotNullParameter(result, "result");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("onHostLoginDone");
        }
    }

    /**
     * Handler for id 16; it does nothing beyond rejecting null.
     */
    public void handleEvent(LoginOptions event) {
        Intrinsics.checkNotNullParameter(event, "event");
    }
}
