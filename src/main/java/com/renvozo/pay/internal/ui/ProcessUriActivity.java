package com.renvozo.pay.internal.ui;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.renvozo.dreamavatar.R;
import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.event.PayInnerEvent;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.account.util.CommonUtils;
import pay.AppUtils;
import app.state.PayState2;
import pay.sdk.support.Logger2;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * Starts a checkout from the "params" query parameter of the "uri" extra and stays open until a
 * type-258 inner pay event arrives or the start fails.
 */
public class ProcessUriActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_uri);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // The paying flag is checked here and again after AppUtils.init, so a second request
        // reports a repeat payment instead of opening a second cashier.
        if (!PayState2.enabled) {
            Uri uri = getIntent().getParcelableExtra("uri");
            IAPConstans.PayMode payMode = IAPConstans.PayMode.PAY;
            try {
                AppUtils.initHandler(getApplicationContext());
                if (PayState2.enabled) {
                    String msg = getString(R.string.mtpay_repeat_pay);
                    AppUtils.showToast(msg);
                    // Posts result 21 with sub-code 103 so the caller still gets an answer when
                    // the payment is refused as a repeat.
                    CommonUtils.postPayResult(21, msg, 103);
                } else {
                    // If the "uri" extra is missing, uri is null and this throws; the catch below
                    // answers the caller with a pay failure and closes the activity.
                    CommonUtils.startCashier(ProcessUriActivity.this, uri.getQueryParameter("params"), true, payMode);
                }
            } catch (Exception e) {
                Logger2.warn(Log.getStackTraceString(e));
                CommonUtils.postPayResult(21, e.toString(), 102);
                finish();
            }
        } else {
            AppUtils.showToast(getString(R.string.mtpay_repeat_pay));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 事件回调
     *
     * @param payInnerEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayInnerEvent payInnerEvent) {
        // Only event type 258 closes this screen; every other inner event is ignored.
        if (payInnerEvent.getType() == 258) {
            finish();
        }
    }

}
