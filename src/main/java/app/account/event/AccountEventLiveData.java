/*
 * LiveData for account events that counts every setValue in a version number. It hands that number
 * to AccountEventObserver instances when they register, so they can skip the stored value LiveData
 * replays to new observers. A value is kept only while someone observes, and it is cleared once
 * the last observer is removed. observeForever also keeps the stack of each observer's first
 * registration and reports it if the same observer is registered again.
 */
package app.account.event;

import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.HashMap;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

/**
 * 账号SDK事件的 LiveData，每次设置值时递增自身的 version。
 */
public class AccountEventLiveData extends MutableLiveData<AccountLiveEvent> {
    /**
     * Incremented on every setValue call, even when the value is not delivered, so observers compare
     * against the latest attempt.
     */
    public int version;//自身的version
    // 记录 observeForever 注册时的调用栈，重复注册同一个 observer 时上报
    public final HashMap<Observer<? super AccountLiveEvent>, Exception> registrationStacks = new HashMap();

    /**
     * The observer must be bound to this source and its current version before super.observe,
     * because that call can deliver the stored value at once.
     */
    @Override
    public void observe(LifecycleOwner owner, Observer<? super AccountLiveEvent> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        if (observer instanceof AccountEventObserver) {
            ((AccountEventObserver) observer).eventSource = this;
            ((AccountEventObserver) observer).observedVersion = getVersion();
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("AccountEventLiveData: observe " + version);
        }

        super.observe(owner, observer);
    }

    @Override
    public void observeForever(Observer<? super AccountLiveEvent> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        if (observer instanceof AccountEventObserver) {
            ((AccountEventObserver) observer).eventSource = this;
            ((AccountEventObserver) observer).observedVersion = getVersion();
        }
        // Only the first registration's stack is stored. A repeat keeps that stack, wraps it as
        // the cause of a new exception and sends it to the error log report, then still registers
        // with LiveData.
        Exception firstRegistration = registrationStacks.get(observer);
        if (firstRegistration == null) {
            registrationStacks.put(observer, new Exception());
        } else {
            AccountLogReport.LogReporter logReporter = AccountLogReport.Companion;
            logReporter.reportLog(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "AccountEventLiveData#observeForever", logReporter.convert2String(new Exception(firstRegistration)));

        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("AccountEventLiveData: observeForever " + version);
        }
        super.observeForever(observer);
    }


    public final int getVersion() {
        return this.version;
    }


    /**
     * Also drops any stored registration stack, so a later observeForever of the same observer
     * counts as a first registration again.
     */
    @Override
    public void removeObserver(Observer<? super AccountLiveEvent> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        super.removeObserver(observer);
        registrationStacks.remove(observer);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("AccountEventLiveData: removeObserver");
        }
        if (!hasObservers()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("AccountEventLiveData: clear value ");
            }
            // Calls the parent directly, so clearing does not advance version; with no observers
            // left, nothing is dispatched.
            super.setValue(null);
        }
    }

    @Override
    public void setValue(AccountLiveEvent value) {
        // Incremented before the hasObservers() check, so a set with no observers still moves the version
        // forward.
        version++;
        // The value is stored only while hasObservers() holds; otherwise it is discarded.
        if (hasObservers()) {
            super.setValue(value);
        }
    }

}
