/*
 * Lists rights for an account with paging; the app id, a platform derived from the channel, the
 * account type and the account id are always sent, while type, merchant, category, page and count
 * are sent only when set.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.RightsListReqData;

/**
 * 用户权益列表
 */
public final class RightsListRequest extends SubRequest {

    @NonNull
    public final RightsListReqData request;
    @NonNull
    public final MTSubAppOptions.Channel channel;

    public RightsListRequest(@NonNull RightsListReqData request, @NonNull MTSubAppOptions.Channel platform) {
        super("/v2/user/rights_list.json");
        this.request = request;
        this.channel = platform;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>(16);
        map.put("app_id", String.valueOf(request.getAppId()));
        // The platform is "1" for Channel.DEFAULT and "3" for any other channel given to the
        // constructor.
        map.put("platform", channel == MTSubAppOptions.Channel.DEFAULT ? "1" : "3");
        map.put("account_type", String.valueOf(request.getAccountType()));
        map.put("account_id", request.getAccountId());

        // A value of -1 means unset for type, page and count; for example, page 2 with count -1
        // sends page "2" and no count key.
        if (request.getType() != -1) {
            map.put("type", String.valueOf(request.getType()));
        }
        // Empty merchant or category strings are left out; because length() is called directly, a
        // null value would throw.
        if (request.getMerchant().length() > 0) {
            map.put("merchant", request.getMerchant());
        }
        if (request.getCategory().length() > 0) {
            map.put("category", request.getCategory());
        }
        if (request.getPage() != -1) {
            map.put("page", String.valueOf(request.getPage()));
        }
        if (request.getCount() != -1) {
            map.put("count", String.valueOf(request.getCount()));
        }
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_rights_list";
    }
}
