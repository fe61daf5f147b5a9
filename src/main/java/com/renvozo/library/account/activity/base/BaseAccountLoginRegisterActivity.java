/*
 * Base for login and registration screens. Each instance adds itself to the shared
 * AccountActivityStack.activities list and registers an account event observer with the session
 * dispatcher for its whole lifetime. When bind, login, register or switch events arrive, the
 * observer finishes this screen unless the event names this very screen, so finishing a flow in
 * one screen closes the rest. onDestroy unregisters the observer and checks the stack counts while
 * this screen is still listed. If the check passes and a request type is set, it posts a finish
 * holder through both the dispatcher and EventBus, then removes the screen from the list.
 * Subclasses supply getRequestType and getActivityMode, and each screen keeps its own fragment
 * stack.
 */
package com.renvozo.library.account.activity.base;

import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.LinkedList;
import java.util.Stack;

import account.analytics.access.AccountStatistics;
import account.flow.AccountActivityStack;
import account.login.model.ActivityFlagRef;
import account.login.model.ActivityLoginData;
import account.login.model.ActivityRefHolder;
import account.login.model.ActivityTitleBundle;
import account.login.model.ActivityTitleHolder;
import account.login.model.CodeMessageHolder;
import account.login.model.auth.LoginOptions;
import lib.account.sdk.core.result.ActivityResultNotifier;
import account.session.AccountSession;
import app.account.event.AccountEventObserver;
import app.account.event.AccountLiveEvent;

public class BaseAccountLoginRegisterActivity extends BaseAccountSdkActivity {

    /**
     * Created lazily by the first pushFragment call and cleared in onDestroy. The getters return
     * null while it is absent or empty.
     */
    public Stack<Fragment> fragmentStack;

    /**
     * Registered with observeForever, so it is not tied to the lifecycle and must be removed in
     * onDestroy. Without that, a finished activity would keep receiving events and calling finish.
     */
    public final AccountEventObserver eventListener = new AccountEventObserver() {
        @Override
        public String toString() {
            // Delegating to the activity lets log output and observer bookkeeping identify the
            // owning screen.
            return BaseAccountLoginRegisterActivity.this.toString();
        }

        @Override
        public void handleBindExit(boolean fromFront, ActivityRefHolder activity, ActivityFlagRef startFrom) {
            super.handleBindExit(fromFront, activity, startFrom);
            // Finishes every observing screen except the one held in startFrom.activityRef. When
            // startFrom is null, no screen finishes.
            if (startFrom != null && BaseAccountLoginRegisterActivity.this != startFrom.activityRef.get()) {
                finish();
            }
        }

        @Override
        public void handleSameAccountLogin(boolean isAutoNavigate) {
            super.handleSameAccountLogin(isAutoNavigate);
            hideKeyboard();
            // With auto navigation every screen closes; otherwise SwitchAccountActivity stays open
            // and every other screen closes.
            if (isAutoNavigate || !(BaseAccountLoginRegisterActivity.this instanceof SwitchAccountActivity)) {
                finish();
            }
        }

        @Override
        public void handleSwitchAccountSuccess(ActivityLoginData data) {
            super.handleSwitchAccountSuccess(data);
            if (data.activity != BaseAccountLoginRegisterActivity.this) {
                finish();
            }
            hideKeyboard();
        }

        @Override
        public void handleLoginSuccess(ActivityTitleHolder callback) {
            super.handleLoginSuccess(callback);
            hideKeyboard();
            // The screen that performed the login is named in the callback and stays open, and
            // every other registered screen closes.
            if (callback.activity != BaseAccountLoginRegisterActivity.this) {
                finish();
            }
        }

        @Override
        public void handleRegisterSuccess(ActivityTitleBundle callback) {
            super.handleRegisterSuccess(callback);
            hideKeyboard();
            if (callback.activity != BaseAccountLoginRegisterActivity.this) {
                finish();
            }
        }

        @Override
        public void handleEvent(LoginOptions event) {
            // Closes on a disabled option, or always when this screen reports activity mode 11,
            // but SwitchAccountActivity is never closed here.
            if (!event.enabled || getActivityMode() == 11) {
                if (!(BaseAccountLoginRegisterActivity.this instanceof SwitchAccountActivity)) {
                    finish();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, whatever the request or result code.
        ActivityResultNotifier.notifyResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinkedList<BaseAccountLoginRegisterActivity> activities = AccountActivityStack.activities;
        AccountSdkLog.logInfo("AccountActivityStack-------- push:" + this);
        // Appended at the end, so the shared list holds screens in creation order.
        AccountActivityStack.activities.add(this);
        AccountSession.eventDispatcher.observeForever(eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountSession.eventDispatcher.removeObserver(eventListener);
        int bindCount = AccountActivityStack.countActivitiesOfType(11);
        int count = AccountActivityStack.getActivityCount();
        // Counted before this screen is removed from the list below. For example, with 3
        // registered screens of which 2 report mode 11, 2 == 3 - 1 and the event may be posted;
        // with 1 of 3 it is not.
        boolean shouldPostFinishEvent = bindCount == count - 1;
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug(new StringBuilder("check post AccountSdkActivityFinishEvent , total = ")
                    .append(AccountActivityStack.getActivityCount())
                    .append(" , bind = ")
                    .append(AccountActivityStack.countActivitiesOfType(11)).toString());
        }
        // The base getRequestType returns -1, which suppresses the event, so only subclasses that
        // override it post. The holder carries the request type and the class simple name, and the
        // statistics scene entry is reset with it.
        if (shouldPostFinishEvent && getRequestType() != -1) {
            CodeMessageHolder holder = new CodeMessageHolder(getRequestType(), getClass().getSimpleName());
            AccountSession.eventDispatcher.setValue(new AccountLiveEvent(5, holder));
            EventBus.getDefault().post(holder);
            AccountStatistics.scenesEnter = null;
        }
        AccountSdkLog.logInfo("AccountActivityStack-------- pop:" + this);
        LinkedList<BaseAccountLoginRegisterActivity> activities = AccountActivityStack.activities;
        // Removing after the count check keeps this screen included in both counts above.
        activities.remove(this);
        AccountSdkLog.logInfo("AccountActivityStack-------- pop :" + this + " complete. size:" + activities.size());
        activities.isEmpty();
        // Dropping the references lets the fragments be collected along with the activity.
        if (fragmentStack != null) {
            fragmentStack.clear();
        }
    }

    /**
     * -1 means no request type, and onDestroy then posts no finish event.
     */
    public int getRequestType() {
        return -1;
    }

    /**
     * The base returns -1; AccountSdkBindActivity returns 11, which the observer and the stack
     * counts test for.
     */
    public int getActivityMode() {
        return -1;
    }

    public Fragment getTopFragment() {
        if (fragmentStack != null && !fragmentStack.isEmpty()) {
            return fragmentStack.peek();
        }

        return null;
    }

    public Fragment popTopFragment() {
        if (fragmentStack != null && !fragmentStack.isEmpty()) {
            return fragmentStack.pop();
        }
        return null;
    }

    public void pushFragment(Fragment fragment) {
        if (fragmentStack == null) {
            fragmentStack = new Stack<>();
        }
        // Duplicates are ignored, so pushing a fragment already on the stack leaves its position
        // unchanged instead of moving it to the top.
        if (!fragmentStack.contains(fragment)) {
            fragmentStack.push(fragment);
        }
    }
}
