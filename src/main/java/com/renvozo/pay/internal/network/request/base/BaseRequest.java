/*
 * Turns a request object into a form-param map by reflecting over its public fields, then appends
 * the device and app params that every request shares.
 */
package com.renvozo.pay.internal.network.request.base;

import android.util.Log;

import com.renvozo.pay.internal.network.annotation.Submit;
import com.renvozo.pay.internal.network.request.params.CommonParamsUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

import com.renvozo.account.util.CommonUtils;
import pay.sdk.support.Logger2;

public class BaseRequest {

    public HashMap<String, String> generateParams() {
        HashMap<String, String> params = new HashMap<>();
        try {
            Class<? extends BaseRequest> clazz = this.getClass();
            // getFields returns only public fields, inherited ones included, so an @Submit field
            // that is not public is left out. Each field's name becomes its key.
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                Logger2.debug("[BillingManager] fields:" + field.getName());
                if (field.isAnnotationPresent(Submit.class)) {
                    // The cast requires every @Submit field to be a String. A null field value is
                    // stored as a null entry.
                    String value = (String) field.get(this);
                    params.put(field.getName(), value);
                }
            }

        } catch (Exception e) {
            String msg = "[BillingManager]  error occured:" + params.size();
            if (Logger2.enabled) {
                Log.e("MTPaySDK", msg, e);
            }
            Logger2.warn(Log.getStackTraceString(e));
            // On any failure, the map comes back with the fields added so far and without the
            // common params.
            return params;
        }
        Logger2.debug("[BillingManager] before addCommonParams: size():" + params.size());
        // Common params are added last, so a non-empty common value replaces a request field of
        // the same key. They use CommonUtils.context, not a caller's context.
        CommonParamsUtils.addCommonParams(CommonUtils.context, params);
        return params;
    }
}
