/*
 * Creates the WXAPIFactory API object from the static appId, so appId must hold the intended value
 * before createWxApi is called; wxFlag is not read here.
 */
package pay.sdk.support;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxConfig {
    public static String appId = "YOUR_WX_APP_ID";
    public static int wxFlag = 0;

    public static IWXAPI createWxApi(final Context context) {
        return WXAPIFactory.createWXAPI(context, appId);
    }
}
