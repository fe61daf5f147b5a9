/*
 * Fetches, on a background thread, the list of authorized sites whose web views should receive
 * login cookies, flattens it into CookieManager2's shared authBeanList, and then carries out the
 * cookie write that CookieManager2.writeAccessTokenToCookie put off because that list was empty.
 * The put-off request arrives as the constructor argument. Any network or parsing error is
 * reported and the pending write is dropped.
 */
package account.cookie;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountAuthBean;
import com.renvozo.library.account.open.AccountLogReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account.internal.TaskExecutor;
import account.net.interceptor.AccountApi;
import account.net.interceptor.ServiceFactory;
import app.account.request.RequestHelper;

public final class AuthListFetchTask implements Runnable {

    /**
     * Expected to be a PendingWrite; when null, only the list is filled and no cookie write
     * follows.
     */
    public final CookieManager2.WriteTarget callback;

    public AuthListFetchTask(CookieManager2.WriteTarget callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            HashMap<String, String> commonParams = RequestHelper.getCommonParams();
            AccountApi accountApi = ServiceFactory.INSTANCE.createService(CookieManager2.getEnvApiHost(), AccountApi.class);
            AccountApiResult<AccountAuthBean.ResponseBean> apiResult = accountApi.getWebViewAuthList(commonParams).execute().body();

            // Entries are gathered in a local list first, so the shared list is locked only for
            // the final copy and not during the network call.
            List<AccountAuthBean.AuthBean> tempAuthList = new ArrayList<>();
            if (apiResult != null && apiResult.isSuccess()) {
                AccountAuthBean.ResponseBean apiResultResponse = apiResult.getResponse();
                if (apiResultResponse != null) {
                    List<AccountAuthBean.Cookies> tmpCookies = apiResultResponse.getData();
                    if (tmpCookies != null) {
                        for (AccountAuthBean.Cookies cookies : tmpCookies) {
                            // Null groups and groups without a cookie list are skipped, so a
                            // response made only of such groups leaves tempAuthList empty.
                            if (cookies == null || cookies.getCookies() == null) {
                                continue;
                            }
                            tempAuthList.addAll(cookies.getCookies());
                        }
                        synchronized (CookieManager2.authBeanList) {
                            // Only the first fetch to finish fills the list; a later or concurrent
                            // fetch that finds it non-empty adds nothing, which keeps entries from
                            // being duplicated.
                            if (CookieManager2.authBeanList.isEmpty()) {
                                CookieManager2.authBeanList.addAll(tempAuthList);
                            }
                        }
                        // Reached only when the response was successful and carried a data list;
                        // on any other outcome the parked token is never written.
                        if (callback != null) {
                            // 拉取到列表后，写入之前暂存的 Token
                            PendingWrite pendingWrite = (PendingWrite) callback;
                            CookieManager2 manager = pendingWrite.manager;
                            String webToken = pendingWrite.webToken;
                            long expireTime = pendingWrite.expireTime;
                            String accessToken = pendingWrite.accessToken;
                            // Same choice as in writeAccessTokenToCookie: a web token is written
                            // directly, otherwise a present access token first triggers a
                            // web-token fetch that writes when it succeeds.
                            if (!TextUtils.isEmpty(webToken)) {
                                manager.writeCookieAsync(webToken, expireTime);
                            } else if (!TextUtils.isEmpty(accessToken)) {
                                TaskExecutor.EXECUTOR.execute(new FuzzyTokenFetchTask(manager, expireTime));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "getWebViewAuthList", AccountLogReport.convert2String(e));
        }
    }
}
