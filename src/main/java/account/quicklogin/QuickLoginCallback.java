/*
 * Receives the result of the GY SDK's asynchronous initialisation and records it on the owning
 * QuickLoginProvider. Every flag change is made while holding the QuickLoginProvider.class lock.
 */
package account.quicklogin;

import android.content.Context;
import android.os.Message;

import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.renvozo.library.account.util.AccountSdkLog;

import kotlin.jvm.internal.Intrinsics;

public final class QuickLoginCallback implements GyCallBack {
    public final QuickLoginProvider provider;
    public final Context context;

    public QuickLoginCallback(final QuickLoginProvider quickLoginProvider, Context context) {
        provider = quickLoginProvider;
        this.context = context;
    }

    @Override
    public void onFailed(GYResponse gYResponse) {
        synchronized (QuickLoginProvider.class) {
            // Clears the in-progress flag without setting gyInitialized, so the provider is left
            // neither started nor initialised.
            provider.gyInitStarted = false;
            AccountSdkLog.logDebug(Intrinsics.stringPlus("GTQuickLogin onFailed ", gYResponse));
        }
    }

    @Override
    public void onSuccess(GYResponse gYResponse) {
        synchronized (QuickLoginProvider.class) {
            provider.gyInitStarted = false;
            provider.gyInitialized = true;
            // Message what 4 carries the context to the provider's handler and is sent while the
            // flags are still under the lock.
            Message obtain = Message.obtain();
            obtain.what = 4;
            obtain.obj = context;
            provider.handler.sendMessage(obtain);
        }
        AccountSdkLog.logDebug(Intrinsics.stringPlus("GTQuickLogin onSuccess ", gYResponse));
    }
}
