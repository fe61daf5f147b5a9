/*
 * Registers a receiver for the "com.renvozo.account" broadcast on the application context,
 * replacing the previous one. register first unregisters any receiver still reachable through
 * receiverRef, then registers a fresh one and keeps only a weak reference to it. The unregistering
 * flag is raised during unregister and lowered in register's finally block. onReceive only reads
 * the platform callback and logs. Failures in either path are logged, not thrown.
 */
package com.renvozo.library.account.webauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import app.support.context.AppContext2;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import sdk.account.internal.core.platform.ICallAppCallback;

public class AccountSdkTokenBroadcastReceiver extends BroadcastReceiver {

    public static void register() {
        try {
            // The verbose line prints only when logging is enabled and AccountSdkLog.debugLevel is
            // exactly VERBOSE, since no level sorts after it.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE && AccountSdkLog.enabled
                    && !TextUtils.isEmpty(">>>> Call _register() ! UnRegister() first !")
                    && AccountSdkLog.debugLevel.isSameOrLessThan(AccountSdkLog.DebugLevel.VERBOSE)) {
                Log.v("AccountLog", ">>>> Call _register() ! UnRegister() first !");
            }

            unregister();

            AccountSdkTokenBroadcastReceiver receiver = new AccountSdkTokenBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.renvozo.account");
            // registerReceiver returns a matching sticky broadcast or null, and that value is only
            // logged.
            Intent intent = AppContext2.context.registerReceiver(receiver, intentFilter);
            receiverRef = new WeakReference<>(receiver);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("register broadcaster complete ! result is " + intent);
            }
        } catch (Throwable e) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logErrorWithThrowable("_register" + e, e);
            }
        } finally {
            // Runs even when registration throws, so the flag always ends false after register.
            unregistering.set(false);
        }
    }

    public static void unregister() {
        if (receiverRef != null) {
            AccountSdkTokenBroadcastReceiver broadcastReceiver = receiverRef.get();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("unRegister() begin ! receiver is " + broadcastReceiver);
            }
            if (broadcastReceiver != null) {
                try {
                    // Set before the call and not reset here, so after a standalone unregister the
                    // flag stays true until the next register.
                    unregistering.set(true);
                    AppContext2.context.unregisterReceiver(broadcastReceiver);
                    // Clears only the referent: receiverRef itself stays non-null, so later calls
                    // skip the warning branch and find a null receiver.
                    receiverRef.clear();
                } catch (Throwable e) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logErrorWithThrowable("unRegister" + e, e);
                    }
                }
            }
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logWarning("unRegister failed ! sBroadcastReceiverWeakReference is null !");
            }
        }
    }

    public static final AtomicBoolean unregistering = new AtomicBoolean(false);

    public static WeakReference<AccountSdkTokenBroadcastReceiver> receiverRef;

    @Override
    public void onReceive(Context context, Intent intent) {
        ICallAppCallback callAppCallback = AccountSdkPlatform.callAppCallback;

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logError("----- AccountSdkTokenBroadcastReceiver onReceive() listener is null ");
        }
    }
}
