/*
 * Asks for the prices of a set of materials. getFormParams flattens a MaterialReqData into form
 * fields: it always sends app_id, the joined material IDs, the client ID and the preview mode, and
 * adds four descriptive fields only when they are non-empty.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.MaterialReqData;

/**
 *  获取素材的所有商品价格信息
 */

public final class MdMaterialPriceRequest extends SubRequest {
    public final String appId;
    public final MaterialReqData materialParams;

    public MdMaterialPriceRequest(String appId, MaterialReqData materialParams) {
        super("/v1/meidou/material/price.json");
        this.appId = appId;
        this.materialParams = materialParams;
    }

    @Override
    public String getApiPath() {
        return "mtsub_md_material_price";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(8);

        params.put("app_id", appId);
        // The ID list is comma-joined with no spaces, so IDs "a" and "b" become "a,b"; an empty
        // list gives an empty string.
        params.put("material_ids", String.join(",", materialParams.getMaterialIds()));
        params.put("biz_client_id", materialParams.getBizClientId());
        params.put("biz_preview_mode", String.valueOf(materialParams.getBizPreviewMode()));
        // Each of these four is added only when its length is above zero, so an empty string never
        // appears as a field value.
        if (materialParams.getBizVersionName().length() > 0) params.put("biz_version", materialParams.getBizVersionName());
        if (materialParams.getBizComponentVersion().length() > 0) params.put("biz_component_version", materialParams.getBizComponentVersion());
        if (materialParams.getBizClientOs().length() > 0) params.put("biz_client_os", materialParams.getBizClientOs());
        if (materialParams.getBizClientModel().length() > 0) params.put("biz_client_model", materialParams.getBizClientModel());
        return params;
    }
}
