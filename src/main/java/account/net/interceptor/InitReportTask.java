/*
 * Sends an init request to /init.json with the common params and the stored access token. It does
 * so only when SessionStore.hasAccessToken accepts the connect bean loaded for the current client
 * id. The request is built on the calling thread and enqueued with no callback.
 */
package account.net.interceptor;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;

import java.util.HashMap;

import account.internal.SessionStore;
import app.account.request.RequestHelper;
import account.session.AccountSession;
import net.jalvovia.HttpClient;
import net.jalvovia.RequestBuilder;

public class InitReportTask implements Runnable {
    @Override
    public void run() {
        String clientID = AccountSession.getClientId();
        AccountSdkLoginConnectBean bean = SessionStore.loadConnectBean(clientID);
        if (SessionStore.hasAccessToken(bean)) {
            // Stamped before the request is built and sent, so it marks when init was attempted.
            AccountStatistics.lastInitTimeMillis = System.currentTimeMillis();
            RequestBuilder request = new RequestBuilder();
            request.setBaseUrl(AccountSession.getApiBaseUrl() + "/init.json");
            if (!TextUtils.isEmpty(bean.getAccess_token())) {
                request.addHeader("Access-Token", bean.getAccess_token());
            }

            HashMap<String, String> data = RequestHelper.buildCommonParams(clientID);
            String clientId = null;
            if (!TextUtils.isEmpty(clientId)) {
                data.put("host_client_id", clientId);

                String moduleClientId = null;
                data.put("module_client_id", moduleClientId);
            }
            // Passes true as the second argument, whereas every statistics request in
            // AccountStatistics and EventReportTask passes false.
            RequestHelper.addHeaders(request, true, bean.getAccess_token(), data, false);
            HttpClient client = RequestHelper.getInstance();
            client.attachRequest(request, null);
            client.enqueue(request, null, client.okHttpClient);
        }
    }

}
