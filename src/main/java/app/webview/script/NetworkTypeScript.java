/*
 * Answers a web page's request for the device's connection type by sorting the active network into
 * a label and posting it back through MTJs.postMessage. It reads connectivity through the
 * application-wide AppContext2.context and maps Wi-Fi or a cellular subtype to a string. It then
 * builds a javascript: URL around the handler code from getHandlerCode and passes it to
 * doJsPostMessage.
 */
package app.webview.script;

import android.app.Activity;
import android.content.Context;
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

public class NetworkTypeScript extends BaseScript2 {
    public NetworkTypeScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean execute() {
        String handlerCode = getHandlerCode();
        // "0" is kept when nothing is connected or the connection is neither Wi-Fi nor mobile, for
        // example ethernet.
        String networkType = "0";
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) AppContext2.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int i = 0;
                // From API 30 the subtype is read from TelephonyManager instead of NetworkInfo
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // If the telephony query throws, the error is logged and i stays 0, which is
                    // NETWORK_TYPE_UNKNOWN. That value matches no case below, so the label becomes
                    // "others".
                    try {
                        i = ((TelephonyManager) AppContext2.context.getSystemService(Context.TELEPHONY_SERVICE)).getDataNetworkType();
                    } catch (Exception e) {
                        WebUtils.logError("CommonWebView", e.toString(), e);
                    }
                } else {
                    i = activeNetworkInfo.getSubtype();
                }
                int subtype = i;
                // Cellular subtypes are sorted into generations. Any subtype not listed, including
                // NR and unknown, falls to "others".
                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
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
        // On the paths shown, networkType is never empty, so this guard only matters if the
        // assignments above change.
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        // With handler code 5 on Wi-Fi this builds
        // javascript:MTJs.postMessage({handler:5,result:{platform:'android',type:'wifi'}}); the
        // handler code goes in unquoted, so it must already be a valid JavaScript literal.
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:MTJs.postMessage({handler:");
        sb.append(handlerCode);
        sb.append(",result:{platform:'android',type:'");
        sb.append(type);
        sb.append("'}});");
        String js = sb.toString();
        if (!TextUtils.isEmpty(js)) {
            doJsPostMessage(js);
        }
        // Returns true on every path, whether the network was detected or not.
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
