/*
 * Collects payment analytics: public static fields hold the current order and payment context, and
 * trackEvent merges them into every event map before logging the event and sending it as a local
 * broadcast. The setters and parseOrderInfo fill that shared state, so they need to run before an
 * event is tracked for its values to appear. The trackX helpers each build a small map of their
 * own values and pass it on to trackEvent. decodeUrl URL-decodes a string as UTF-8 and is the
 * first step of parseOrderInfo.
 */
package pay.analytics;

import android.content.Intent;

import com.renvozo.pay.IAPConstans;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import com.renvozo.account.util.CommonUtils;
import pay.sdk.support.Logger2;

public class PayAnalytics {

    //统计事件参数区
    public static String orderInfo = "";
    /**
     * Set only by parseOrderInfo, and never sent by trackEvent, which reads orderInfo instead.
     */
    public static String decodedOrderInfo = "";
    /**
     * Stays -1 until setPayMode runs, after which it is 0, 1 or 2.
     */
    public static int payMode = -1;
    public static String payPlatform = "";
    public static int payEnv = 0;

    /**
     * Modifies the caller's map in place, and the common keys overwrite any same-named keys the
     * caller set. The fixed source value 1013 and type value 3 are both logged and put on the
     * Intent.
     */
    public static void trackEvent(String eventId, HashMap<String, String> eventMap) {
        //公共参数
        eventMap.put("time", System.currentTimeMillis() + "");
        eventMap.put("sdk_ver", "3.3.2");
        eventMap.put("sdk_ver_code", "30302");
        eventMap.put("orderInfo", orderInfo);
        eventMap.put("payMode", payMode + "");
        eventMap.put("payPlatform", payPlatform);
        eventMap.put("payEnv", String.valueOf(payEnv));
        Logger2.debug("eventSource = [" + 1013 + "], eventId = [" + eventId + "], eventType = [" + 3
                + "], eventParams = [" + eventMap + "]");
        //发送统计事件
        if (CommonUtils.context != null) {
            // LocalBroadcastManager delivers only to receivers registered in this process; when
            // CommonUtils.context is null the event is just logged and not sent.
            Intent intent = new Intent("com.renvozo.library.analytics.ACTION_EVENT_POST");
            intent.putExtra("KEY_LOG_EVENT_SOURCE", 1013);
            intent.putExtra("KEY_LOG_EVENT_TYPE", 3);
            intent.putExtra("KEY_LOG_EVENT_ID", eventId);
            intent.putExtra("KEY_LOG_EVENT_PARAMS", eventMap);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(CommonUtils.context).sendBroadcast(intent);
        }
    }


    /**
     * 解码订单信息, 并还原其中的Unicode转义
     *
     * @param info     订单信息串
     * @param isNeedNeUtf8 是否需要解码
     */
    public static void parseOrderInfo(String info, boolean isNeedNeUtf8) {
        // When isNeedNeUtf8 is false, info is stored unchanged at the end.
        if(isNeedNeUtf8) {
            decodedOrderInfo = info = decodeUrl(info);
            if (info != null) {
                // 解析中文
                StringBuffer strbuf = new StringBuffer();
                int pos = 0;
                for (pos = 0; pos < info.length(); pos++) {
                    // 判断Unicode转义, 包括了 \\ue603 \\UE603
                    if (info.charAt(pos) == '\\'
                            && pos < (info.length() - 5)
                            && (info.charAt(pos + 1) == 'u' || info
                            .charAt(pos + 1) == 'U')) {
                        try {
                            strbuf.append((char) Integer.parseInt(
                                    info.substring(pos + 2, pos + 6), 16));
                            // Together with the loop's pos++, this skips all six characters of the
                            // escape.
                            pos += 5;
                        } catch (NumberFormatException e) {
                            // 非法转义, 保留原字符
                            strbuf.append(info.charAt(pos));
                        }
                    } else {
                        // A backslash that is not followed by u or U, or that is too close to the
                        // end, is copied as it is.
                        strbuf.append(info.charAt(pos));
                    }
                }
                info = strbuf.toString();
            }
        }
        decodedOrderInfo = info;
    }

    /**
     * 设置支付的模式
     */
    public static void setPayMode(IAPConstans.PayMode payMode) {
        // The ordinal depends on the declaration order in IAPConstans.PayMode, so reordering its
        // constants changes the values reported. A null argument throws NullPointerException.
        switch (payMode.ordinal()) {
            case 1:
                PayAnalytics.payMode = 1;
                break;
            case 2:
                PayAnalytics.payMode = 2;
                break;
            default:
                PayAnalytics.payMode = 0;
                break;
        }
    }

    /**
     * 设置支付平台
     */
    public static void setPayPlatform(IAPConstans.PayPlatform payPlatform) {
        // Ordinal 0 gives "alipay", ordinal 1 gives "weixin", and any other ordinal gives null,
        // which trackEvent then stores under "payPlatform".
        switch (payPlatform.ordinal()) {
            case 0:
                PayAnalytics.payPlatform = "alipay";
                break;
            case 1:
                PayAnalytics.payPlatform = "weixin";
                break;
            default:
                PayAnalytics.payPlatform = null;
                break;
        }
    }

    //----------------------------------- 自定义事件埋点方法 ---------------------------------------

    ///
    /// 服务端收银台信息请求结束
    ///
    public static void trackCashierInfoRequestEnd(long duration, boolean result, int ecode, String edesc, int httpCode) {
        HashMap<String, String> map = new HashMap<>(8);
        // Converts milliseconds to seconds as text, so 1500 becomes "1.5".
        map.put("duration", "" + (double) duration * 1.0 / 1000);
        map.put("result", String.valueOf(result));
        map.put("httpCode", String.valueOf(httpCode));
        // The error fields are added only on failure, and a null edesc is sent as the text "null".
        if (!result) {
            map.put("ecode", "" + ecode);
            map.put("edesc", "" + edesc);
        }
        trackEvent("mtpay_cashier_info_request_end", map);
    }

    ///
    /// 服务端下单请求结束
    ///
    public static void trackOrderRequestEnd(long duration, boolean result, int ecode, String edesc, int httpCode) {
        HashMap<String, String> map = new HashMap<>(8);
        map.put("duration", "" + (double) duration * 1.0 / 1000);
        map.put("result", String.valueOf(result));
        map.put("httpCode", String.valueOf(httpCode));
        if (!result) {
            map.put("ecode", "" + ecode);
            map.put("edesc", "" + edesc);
        }
        trackEvent("mtpay_order_request_end", map);
    }

    ///
    /// 发起支付
    ///
    public static void trackStartThirdPay() {
        // Sends only the common parameters that trackEvent adds.
        HashMap<String, String> map = new HashMap<>(8);
        trackEvent("mtpay_start_third_pay", map);
    }

    //----------------------------------- 自定义事件埋点方法 end -----------------------------------

    /**
     * Decodes a URL-encoded string with UTF-8; null or empty input gives an empty string.
     */
    public static String decodeUrl(String url){
        if(url==null||url.equals("")){
            return "";
        }
        String decodeUrl;
        try {
            String utf8Text="";
            // Re-encodes the string's bytes before decoding them as UTF-8.
            utf8Text  = new String(url.getBytes(),"UTF-8");

            // Turns "+" into a space and %XX sequences into bytes, so "a%20b+c" becomes "a b c". A
            // malformed sequence such as "%G1" makes URLDecoder throw IllegalArgumentException,
            // which this catch does not handle.
            decodeUrl= java.net.URLDecoder.decode(utf8Text,"UTF-8");
        }catch (UnsupportedEncodingException e){
            Logger2.warn( e.toString());
            return "";
        }
        return decodeUrl;
    }
}
