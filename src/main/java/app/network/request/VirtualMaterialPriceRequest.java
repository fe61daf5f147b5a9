/*
 * Asks for the virtual currency prices of a set of materials by flattening a MaterialReqData into
 * form fields. It always sends app_id, the comma-joined material IDs, the client ID and the
 * preview mode, and adds version, component version, OS and model only when they are non-empty.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.MaterialReqData;

/**
 *  获取素材的所有商品价格信息
 *
 */
public final class VirtualMaterialPriceRequest extends SubRequest {
    public final String appId;
    public final MaterialReqData materialParams;

    public VirtualMaterialPriceRequest(String appId, MaterialReqData materialParams) {
        super("/v1/virtual/currency/material/price.json");
        this.appId = appId;
        this.materialParams = materialParams;
    }

    @Override
    public String getApiPath() {
        return "mtsub_my_material_price";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("app_id", appId);
        // IDs are joined with commas and no spaces, so "m1" and "m2" give "m1,m2".
        params.put("material_ids", String.join(",", materialParams.getMaterialIds()));
        params.put("biz_client_id", materialParams.getBizClientId());
        // The preview mode goes through String.valueOf, so it is sent as text whatever type the
        // getter returns.
        params.put("biz_preview_mode", String.valueOf(materialParams.getBizPreviewMode()));
        // Four optional fields, each added only when its length is above zero.
        if (materialParams.getBizVersionName().length() > 0) params.put("biz_version", materialParams.getBizVersionName());
        if (materialParams.getBizComponentVersion().length() > 0) params.put("biz_component_version", materialParams.getBizComponentVersion());
        if (materialParams.getBizClientOs().length() > 0) params.put("biz_client_os", materialParams.getBizClientOs());
        if (materialParams.getBizClientModel().length() > 0) params.put("biz_client_model", materialParams.getBizClientModel());
        return params;
    }
}
