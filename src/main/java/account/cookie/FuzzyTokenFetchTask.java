/*
 * Obtains a web token from the account API when only an access token is known, stores it in shared
 * preferences and SessionStore, and schedules the cookie write with it. The expiry passed in is
 * reused unchanged for those cookies. A failed call, an unsuccessful result or an empty token
 * leaves everything as it was, and exceptions are reported rather than thrown.
 */
package account.cookie;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean;
import com.renvozo.library.account.open.AccountLogReport;

import java.util.HashMap;

import account.internal.SessionStore;
import account.net.interceptor.AccountApi;
import account.net.interceptor.ServiceFactory;
import app.account.request.RequestHelper;

public final class FuzzyTokenFetchTask implements Runnable {
    public final CookieManager2 manager;
    public final long expireTime;

    public FuzzyTokenFetchTask(CookieManager2 manager, long expireTime) {
        this.manager = manager;
        this.expireTime = expireTime;
    }

    @Override
    public final void run() {
        try {
            HashMap<String, String> commonParams = RequestHelper.getCommonParams();
            AccountApi accountApi = ServiceFactory.INSTANCE.createService(CookieManager2.getEnvApiHost(), AccountApi.class);
            // execute runs the request synchronously on the calling thread, so this task must run
            // off the main thread, as TaskExecutor provides.
            AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean> apiResult = accountApi.getFuzzyAccessToken(commonParams).execute().body();

            if (apiResult != null && apiResult.isSuccess()) {
                AccountSdkFuzzyTokenBean.ResponseBean apiResultResponse = apiResult.getResponse();
                if (apiResultResponse != null) {
                    String webToken = apiResultResponse.getAccess_token();
                    if (!TextUtils.isEmpty(webToken)) {
                        // Stored before the write is scheduled, so getWebToken and the web-view
                        // headers already return the new token.
                        CookieManager2.saveWebToken(webToken);
                        SessionStore.updateWebToken(webToken);
                        manager.writeCookieAsync(webToken, expireTime);
                    }
                }
            }
        } catch (Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "getWebViewAuthList", AccountLogReport.convert2String(e));
        }
    }
}
