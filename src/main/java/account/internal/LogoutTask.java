/*
 * Runnable that calls the logout API synchronously with the stored access token, the unlogin token
 * and the common request parameters, then logs the response body. An exception from any step,
 * including a failed null check, is caught and only logged.
 */
package account.internal;

import android.app.Application;

import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.HashMap;

import account.net.interceptor.AccountApi;
import account.net.interceptor.ServiceFactory;
import app.account.request.RequestHelper;
import account.session.AccountSession;
import app.init.AppHolder;

import kotlin.jvm.internal.Intrinsics;

public final class LogoutTask implements Runnable {
    public final String accessToken;

    public LogoutTask(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public final void run() {
        Application application = AppHolder.application;
        try {
            Intrinsics.checkNotNullParameter(application, "application");
            Intrinsics.checkNotNullParameter(accessToken, "accessToken");
            HashMap<String, String> commonParams = RequestHelper.buildCommonParams(AccountSession.getClientId());
            ServiceFactory serviceFactory = ServiceFactory.INSTANCE;
            String currentApiHost = AccountSession.getApiBaseUrl();
            Intrinsics.checkNotNullExpressionValue(currentApiHost, "getCurrentApiHost()");
            AccountApi api = serviceFactory.createService(currentApiHost, AccountApi.class);
            String uuid = SessionStore.obtainUnloginToken(AppHolder.application);
            Intrinsics.checkNotNullExpressionValue(commonParams, "commonParams");
            // execute() blocks on the network, so run() belongs on a worker thread such as
            // TaskExecutor; body() is null for a non-2xx response and is then logged as null.
            AccountApiResult accountApiResult = api.logout(uuid, accessToken, commonParams).execute().body();
            AccountSdkLog.logDebug("logout : " + accountApiResult);
        } catch (Exception e) {
            AccountSdkLog.logDebug("logout : " + e);
        }
    }
}
