/*
 * Receives payment results from the WeChat OpenSDK and turns them into a posted PayResultEvent.
 * onCreate builds the API object through WxConfig and hands the launching intent to handleIntent
 * with this activity as the handler. onNewIntent does the same for an instance that is reused. The
 * SDK then calls onResp, which maps pay responses to an event and finishes the activity. onReq
 * does nothing.
 */
package com.renvozo.pay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvozo.pay.event.PayResultEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import pay.AppUtils;
import pay.sdk.support.Logger2;
import pay.sdk.support.WxConfig;

public class MTPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Assigned in onCreate, which Android always runs before onNewIntent on the same instance, so
     * onNewIntent can use it without a null check.
     */
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WxConfig.createWxApi(this);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls return this newest intent
        // rather than the one that launched the activity.
        setIntent(intent);
        Log.d("WXPayEntryActivity", "MTPayEntryActivity onNewIntent");
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Code 21 is shared by the failure branches, while success uses 20 and cancel uses 22.
        // Only the sent-failed and auth-denied branches pass a third argument (23 and 25).
        int errCode = 21;
        PayResultEvent payResultEvent;
        // 5 为微信支付的回调类型
        if (baseResp.getType() == 5) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    payResultEvent = new PayResultEvent(20, "errCode=" + baseResp.errCode + ",errStr=success_" + baseResp.errStr);
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    payResultEvent = new PayResultEvent(errCode, "errCode=" + baseResp.errCode + ",errStr=pay fail_" + baseResp.errStr);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    payResultEvent = new PayResultEvent(22, "errCode=" + baseResp.errCode + ",errStr=cancel_" + baseResp.errStr);
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    payResultEvent = new PayResultEvent(errCode, "errCode=" + baseResp.errCode + ",errStr=wxpay connect error_" + baseResp.errStr, 23);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    payResultEvent = new PayResultEvent(errCode, "errCode=" + baseResp.errCode + ",errStr=auth error_" + baseResp.errStr, 25);
                    break;
                default:
                    payResultEvent = new PayResultEvent(errCode, "errCode=" + baseResp.errCode + ",errStr=default_" + baseResp.errStr);
                    break;
            }
            // Only type-5 responses post an event; any other response type closes the activity
            // without notifying anyone.
            AppUtils.postEvent(payResultEvent);
        }
        if (Logger2.enabled) {
            Logger2.debug("---------------step5 支付结束---------------");
        }
        // Runs for every response, so the activity stays open only while the SDK delivers its
        // callback.
        finish();
    }

}
