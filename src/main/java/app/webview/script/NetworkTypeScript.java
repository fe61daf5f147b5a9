package app.webview.script;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;

import app.support.context.AppContext2;
import com.renvozo.account.util.CommonUtils;
import app.webh5.module.WebUtils;

/**
 * Answers the page with the connection type: "wifi", "2g", "3g", "4g", "others", or "0" when
 * offline.
 */
public class NetworkTypeScript extends BaseScript2 {
    public NetworkTypeScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean execute() {
        String handlerCode = getHandlerCode();
        String networkType = "0";
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) AppContext2.context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE. Other connected types
            // keep "0".
            if (activeNetworkInfo.getType() == 1) {
                networkType = "wifi";
            } else if (activeNetworkInfo.getType() == 0) {
                int i = 0;
                // From API 30 the subtype is read from TelephonyManager instead of NetworkInfo
                if (Build.VERSION.SDK_INT >= 30) {
                    // If this read throws, for example without the phone-state permission, the
                    // subtype stays 0 and maps to "others".
                    try {
                        i = ((TelephonyManager) AppContext2.context.getSystemService("phone")).getDataNetworkType();
                    } catch (Exception e) {
                        WebUtils.logError("CommonWebView", e.toString(), e);
                    }
                } else {
                    i = activeNetworkInfo.getSubtype();
                }
                int subtype = i;
                // Values are TelephonyManager network type codes. GPRS, EDGE, CDMA, 1xRTT and iDEN
                // count as 2g; UMTS, the EVDO and HSPA variants and eHRPD count as 3g; LTE (13)
                // counts as 4g. Anything else, including unknown (0) and 5G NR, is "others".
                switch (subtype) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        networkType = "2g";
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        networkType = "3g";
                        break;
                    case 13:
                        networkType = "4g";
                        break;
                    default:
                        networkType = "others";
                        break;
                }
                WebUtils.logInfo("MTScript", CommonUtils.newBuilderWithString("Network getSubtype : ").append(Integer.valueOf(subtype).toString()).toString());
            }
        }
        WebUtils.logInfo("MTScript", "Network Type : " + networkType);
        String type = networkType;
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:MTJs.postMessage({handler:");
        // The handler code is inserted as-is, without quotes, so it must already be a valid JS
        // literal.
        sb.append(handlerCode);
        sb.append(",result:{platform:'android',type:'");
        sb.append(type);
        sb.append("'}});");
        String js = sb.toString();
        if (!TextUtils.isEmpty(js)) {
            doJsPostMessage(js);
        }
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
