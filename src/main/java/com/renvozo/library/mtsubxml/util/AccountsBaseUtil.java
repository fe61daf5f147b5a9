/*
 * Reads the signed-in account's id, avatar and nickname from AccountSession and starts a
 * half-screen login when a caller needs one. Login state comes from the uid alone: getUserId
 * parses it to a long and falls back to 0, and isLoggedIn treats 0 as signed out.
 * startAccountLogin keeps the caller's callback in the static loginCallback. The AccountSession
 * callbacks then pass the token to MTSub, report the outcome and clear the reference. requireLogin
 * wraps this flow into a single boolean result for subscription screens.
 */
package com.renvozo.library.mtsubxml.util;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.mtsub.MTSub;

import androidx.fragment.app.FragmentActivity;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import account.session.AccountCallback;
import account.session.AccountSession;
import account.session.LoginConfig;
import app.account.event.AccountEventObserver;
import account.login.model.ActivityTitleBundle;
import account.login.model.ActivityTitleHolder;
import app.config.AppConfig;
import app.log.Logger2;
import app.data.model.ProductListData;
import app.support.util.SubscribeView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 账号工具类
 * 获取账号等信息
 */
public final class AccountsBaseUtil {

    /**
     * Static and shared, so only one pending login is tracked: a second startAccountLogin before
     * the first finishes replaces the earlier callback.
     */
    public static LoginCallback loginCallback = null;
    public static final AccountsBaseUtil instance = new AccountsBaseUtil();

    public static String getUserIdString() {
        // In debug mode the configured appId is returned instead of the account uid; otherwise the
        // parsed uid, which is "0" when signed out.
        return AppConfig.debugEnabled ? AppConfig.appId : String.valueOf(instance.getUserId());
    }

    /**
     * 获取用户头像
     *
     * @return String 返回用户头像
     */
    public String getAvatarUrl() {
        String avatarUrl = null;
        // The cached user bean is read only when a uid exists, so the result is null when signed
        // out or when no bean is cached.
        if (isLoggedIn()) {
            final AccountUserBean bean = AccountSession.getAccountUser(false);
            if (bean != null) {
                avatarUrl = bean.getAvatar();
            }
        }
        return avatarUrl;
    }

    /**
     * 获取用户昵称
     *
     * @return String 返回用户昵称
     */
    public String getNickname() {
        String nickName = null;
        if (isLoggedIn()) {
            final AccountUserBean bean = AccountSession.getAccountUser(false);
            if (bean != null) {
                nickName = bean.getScreenName();
            }
        }
        return nickName;
    }

    /**
     * 登录
     *
     * @param activity FragmentActivity
     * @param callback 回调
     */
    public void startAccountLogin(final FragmentActivity activity, final LoginCallback callback) {
        if (activity == null) {
            return;
        }
        // When already logged in, the callback fires at once and is never stored, so callback must
        // be non-null on this path.
        if (isLoggedIn()) {
            callback.onLoginSuccess();
            Logger2.debug("AccountsBaseUtil", "USER_LOGGED_IN");
            return;
        }
        // Stored before login starts because the result arrives later through the AccountCallback
        // below, which reads only this static field.
        loginCallback = callback;
        final LoginConfig loginParameter = new LoginConfig(UI.HALF_SCREEN);
        loginParameter.callback = new AccountCallback() {

            @Override
            public void onError(Exception e) {
                // The session's current access token is passed to MTSub even on failure, so MTSub
                // always ends up with whatever token the session holds.
                MTSub.INSTANCE.setUserIdAccessToken(AccountSession.getAccessToken());
                if (null != loginCallback) {
                    loginCallback.onLoginFailure();
                }
                // Cleared after notifying so that a later callback from the same login cannot
                // reach the caller a second time.
                if (null != loginCallback) {
                    loginCallback = null;
                }
                Logger2.log(Log.ERROR, "AccountsBaseUtil", e, "login onFail");
            }

            @Override
            public void onLoginResult(ActivityTitleHolder activityTitleHolder) {
                Intrinsics.checkNotNullParameter(activityTitleHolder, "event");
                MTSub.INSTANCE.setUserIdAccessToken(AccountSession.getAccessToken());
                if (null != loginCallback) {
                    loginCallback.onLoginSuccess();
                }
                if (null != loginCallback) {
                    loginCallback = null;
                }
                // The login activity carried by the event is finished once the caller has been
                // told of success.
                Activity eventActivity = activityTitleHolder.activity;
                if (eventActivity != null) {
                    eventActivity.finish();
                }
            }

            @Override
            public void onRegisterResult(ActivityTitleBundle activityTitleBundle) {
                Intrinsics.checkNotNullParameter(activityTitleBundle, "event");
                MTSub.INSTANCE.setUserIdAccessToken(AccountSession.getAccessToken());
                if (null != loginCallback) {
                    loginCallback.onLoginSuccess();
                }
                if (null != loginCallback) {
                    loginCallback = null;
                }
                Activity eventActivity = activityTitleBundle.activity;
                if (eventActivity != null) {
                    eventActivity.finish();
                }
            }
        };
        AccountSession.login(activity, loginParameter);
        // On ON_DESTROY of the host activity the static reference is dropped, so a result that
        // arrives afterwards reaches no caller and the callback is not held past the host's
        // lifetime.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(event, "event");
                if (event == Lifecycle.Event.ON_DESTROY) {
                    loginCallback = null;
                }
            }
        });
    }

    public long getUserId() {
        // toLongOrNull turns a null, non-numeric or out-of-range uid into 0: for example "12345"
        // gives 12345 and "abc" gives 0.
        String uid = AccountSession.getUid();
        if (uid != null) {
            Long userId = StringsKt.toLongOrNull(uid);
            if (userId != null) {
                return userId;
            }
        }
        return 0L;
    }

    public boolean isLoggedIn() {
        // Compares the decimal text of getUserId with "0", so a uid of "0" and an unparseable uid
        // both count as signed out.
        return !Intrinsics.areEqual(String.valueOf(getUserId()), "0");
    }

    /**
     * The base onLoginSuccess throws a NullPointerException, so any subclass passed to
     * startAccountLogin must override it; onLoginFailure does nothing unless overridden.
     */
    public static class LoginCallback extends AccountEventObserver {
        public LoginCallback() {
        }

        public void onLoginSuccess() {
            throw null;
        }

        public void onLoginFailure() {
        }
    }

    /**
     * Reports true at once when logged in; otherwise it starts login and reports true or false
     * when the result arrives. callback is dereferenced without a check on the logged-in path but
     * is null-checked inside the login callbacks.
     */
    public void requireLogin(final ProductListData.ProductItem productItem, final SubscribeView subscribeView, FragmentActivity activity, final Function1<? super Boolean, Unit> callback) {
        if (isLoggedIn()) {
            callback.invoke(Boolean.TRUE);
        } else {
            // The product title is shown only when both the item and the view are given.
            if (productItem != null && subscribeView != null) {
                subscribeView.showTitle(productItem);
            }
            startAccountLogin(activity, new LoginCallback() {

                @Override
                public void onLoginSuccess() {
                    if (callback != null) {
                        callback.invoke(Boolean.TRUE);
                    }
                }

                @Override
                public void onLoginFailure() {
                    if (callback != null) {
                        callback.invoke(Boolean.FALSE);
                    }
                }

            });
        }

    }

}
