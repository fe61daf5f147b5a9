/*
 * Describes a banner lookup call: the constructor fixes the endpoint path handed to SubRequest,
 * and getFormParams copies the entrance business code and material partition type from the wrapped
 * GetBannerDataReqData into form fields.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.GetBannerDataReqData;

public final class BannerByBizCodeRequest extends SubRequest {

    @NonNull
    public final GetBannerDataReqData request;

    public BannerByBizCodeRequest(@NonNull GetBannerDataReqData request) {
        super("/v2/entrance/banner_by_biz_code.json");
        this.request = request;
    }

    @Override
    public Map<String, String> getFormParams() {
        // Both fields are put unconditionally; no value is filtered out, and a HashMap keeps a
        // null value under its key.
        Map<String, String> map = new HashMap<>(4);
        map.put("entrance_biz_code", request.getEntranceBizCode());
        map.put("material_partition_type", request.getMaterialPartitionType());
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_banner_by_biz_code";
    }
}
