/*
 * Handles the result of submitting a redeem code on VipSubRedeemCodeActivity, reading its static
 * style, listener, activity id and image resource. On error it builds a toast text from a generic
 * or debug message, replaces it with a code-specific message for known redeem codes, shows it in a
 * VipSubToastDialog and forwards the error to the listener. On success it logs the granted days,
 * shows a dialog whose button finishes the activity, and tells the listener to show content.
 */
package app.vip.banner;

import android.content.Context;
import android.content.res.Resources;

import app.config.AppConfig;
import app.log.Analytics;
import app.data.model.ErrorData;
import app.data.model.UseRedeemCodeData;
import app.support.util.SubscribeView;
import subscribe.banner.BannerContract;
import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsubxml.ui.VipSubRedeemCodeActivity;
import com.renvozo.library.mtsubxml.ui.VipSubToastDialog;
import com.renvozo.library.mtsubxml.widget.RedeemAlertDialog;

import java.util.HashMap;

/**
 * 兑换码使用情况回调
 */
public final class RedeemCodeCallback implements BannerContract {

    public final VipSubRedeemCodeActivity activity;

    public RedeemCodeCallback(VipSubRedeemCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(ErrorData error) {
        int i = VipSubRedeemCodeActivity.style;
        Context context = AppConfig.appContext;
        String string = null;
        Resources resources;
        // If the app context or its resources are missing, string stays null and String.valueOf
        // turns it into the text "null".
        if (context != null && (resources = context.getResources()) != null) {
            string = resources.getString(R.string.mtsub_vip__vip_sub_network_error);
        }
        String toastText = String.valueOf(string);
        // In the PRE environment the generic text is swapped for the raw message and code, for
        // example "errorMsg:expired,errorCode:B2003".
        if (AppConfig.apiEnvironment == MTSubAppOptions.ApiEnvironment.PRE) {
            StringBuilder errorText = new StringBuilder("errorMsg:");
            errorText.append(error.getMessage());
            errorText.append(",errorCode:");
            errorText.append(error.getErrorCode());
            toastText = errorText.toString();
        }
        String errorCode = error.getErrorCode();
        Integer messageRes;
        // The error code must not be null, since a switch on a null String throws
        // NullPointerException. Codes outside B2000 to B2006 leave messageRes null.
        switch (errorCode) {
            case "B2000":
            case "B2005":
                messageRes = R.string.mtsub_vip__dialog_vip_sub_redeem_error;
                break;
            case "B2001":
                messageRes = R.string.mtsub_vip__dialog_vip_sub_redeem_error2;
                break;
            case "B2002":
                messageRes = R.string.mtsub_vip__dialog_vip_sub_redeem_error3;
                break;
            case "B2003":
                messageRes = R.string.mtsub_vip__dialog_vip_sub_redeem_error4;
                break;
            case "B2004":
            case "B2006":
                messageRes = R.string.mtsub_vip__dialog_vip_sub_redeem_error5;
                break;
            default:
                messageRes = null;
                break;
        }
        // 已知的兑换错误码使用对应的提示文案
        if (messageRes != null) {
            String message = null;
            Context appContext = AppConfig.appContext;
            if (appContext != null) {
                Resources appResources = appContext.getResources();
                if (appResources != null) {
                    message = appResources.getString(messageRes);
                }
            }
            toastText = String.valueOf(message);
        }
        // The toast dialog uses the activity's static style and is shown on the held activity
        // before the listener hears about the error.
        VipSubToastDialog vipSubToastDialog = new VipSubToastDialog(VipSubRedeemCodeActivity.style, toastText);
        vipSubToastDialog.showDialog(this.activity);
        int i2 = VipSubRedeemCodeActivity.style;
        SubscribeView subscribeView = VipSubRedeemCodeActivity.listener;
        if (subscribeView != null) {
            subscribeView.showError(error);
        }

    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSuccess(Object obj) {
        UseRedeemCodeData useRedeemCodeData = (UseRedeemCodeData) obj;
        // The activity id is taken from the response only when none is set yet, so an id already
        // present is kept.
        if (VipSubRedeemCodeActivity.activityId.length() == 0) {
            VipSubRedeemCodeActivity.activityId = useRedeemCodeData.getActivityId();
        }
        Analytics analytics = Analytics.INSTANCE;
        String activityId = VipSubRedeemCodeActivity.activityId;

        long redeemDuration = useRedeemCodeData.getRedeemDuration();
        HashMap<String, String> customParams = new HashMap<>();
        // The duration is in milliseconds, and integer division by 86400000 gives whole days:
        // 2592000000 gives 30, and 129600000, a day and a half, gives 1.
        customParams.put("days", String.valueOf(redeemDuration / ((long) 86400000)));
        Analytics.trackEvent(analytics, "vip_exchange_success", 0, null, null, 0, null, 0, 0, 0, null, activityId, customParams, 1022);
        // The dialog cannot be cancelled by back or by an outside touch. Its positive button
        // finishes the activity through FinishActivityListener.
        RedeemAlertDialog.Builder builder = new RedeemAlertDialog.Builder(activity);
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        builder.title = activity.getString(R.string.mtsub_vip__dialog_vip_sub_redeem_success_message);
        builder.imageResource = VipSubRedeemCodeActivity.redeemImageRes;
        builder.setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_success_confirm, new FinishActivityListener(activity));
        builder.create(VipSubRedeemCodeActivity.style).show();
        int i = VipSubRedeemCodeActivity.style;
        // The static listener, when present, is told to show content after the dialog is up.
        SubscribeView subscribeView = VipSubRedeemCodeActivity.listener;
        if (subscribeView != null) {
            subscribeView.showContent();
        }

    }

}
