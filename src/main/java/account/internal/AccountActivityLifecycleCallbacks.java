/*
 * Tracks whether the app is in the foreground by counting activities between onActivityStarted and
 * onActivityStopped, and publishes each 0-to-1 and 1-to-0 change to
 * AppForegroundState.foregroundLiveData. When the app comes to the foreground, it queues an
 * InitReportTask on TaskExecutor if more than five minutes have passed since
 * AccountStatistics.lastInitTimeMillis. It also registers the token broadcast receiver again when
 * an SDK activity is created after unregistering. Each destroyed activity is removed from
 * ActivityCallbackRegistry.
 */
package account.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;

import account.net.interceptor.AccountStatistics;
import account.net.interceptor.InitReportTask;
import account.session.ActivityCallbackRegistry;
import app.common.util.text.StringBuilders;

public class AccountActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities that have started but not yet stopped; it stays correct only while
     * every start is paired with a stop.
     */
    public int foregroundCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // 已执行过反注册时，新建本 SDK 的 activity 需要重新注册
        if (AccountSdkTokenBroadcastReceiver.unregistering.get() && activity != null && activity.getClass().getName().startsWith("com.renvozo")) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("It has unregistered ! So on activity created , need to register new one again !");
            }
            AccountSdkTokenBroadcastReceiver.register();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start after the count reaches zero counts as returning to the foreground;
        // later starts just increment the count.
        if (foregroundCount == 0) {
            AccountSdkLog.logDebug(">>>>>>>>>>>>>>>>>>>switch forground");
            AppForegroundState.foregroundLiveData.setValue(true);
            long currentTimeMillis = System.currentTimeMillis();
            AccountSdkLog.logDebug(StringBuilders.newBuilder("checkNeedCallStaticsApi ").append(AccountStatistics.lastInitTimeMillis).append(" currentTime - ").append(currentTimeMillis).toString());
            // 300000 ms is five minutes. With lastInitTimeMillis 1000 and now 301001 the gap is
            // 300001, so the report runs; a gap of exactly 300000 does not.
            if (currentTimeMillis - AccountStatistics.lastInitTimeMillis > 300000) {
                InitReportTask task = new InitReportTask();
                TaskExecutor.executor.execute(task);
            }
        }
        foregroundCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The decrement comes before the check, so the last stopped activity takes the count from
        // 1 to 0 and switches the state to background.
        foregroundCount--;
        AccountSdkLog.logDebug(StringBuilders.newBuilder("onActivityStopped: -- ").append(foregroundCount).toString());
        if (foregroundCount == 0) {
            AccountSdkLog.logDebug(">>>>>>>>>>>>>>>>>>>switch background");
            AppForegroundState.foregroundLiveData.setValue(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Locks on the registry class so this unregister does not interleave with other code
        // synchronized on the same class.
        synchronized (ActivityCallbackRegistry.class) {
            ActivityCallbackRegistry.companion.unregister(activity);
        }
    }
}
