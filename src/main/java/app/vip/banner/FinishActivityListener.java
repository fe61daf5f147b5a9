/*
 * Dialog button listener for the redeem-code screen: a click finishes the held
 * VipSubRedeemCodeActivity, whichever button index arrives.
 */
package app.vip.banner;

import android.content.DialogInterface;

import com.renvozo.library.mtsubxml.ui.VipSubRedeemCodeActivity;

/**
 * 点击后关闭兑换码页面
 */
public final class FinishActivityListener implements DialogInterface.OnClickListener {

    public final VipSubRedeemCodeActivity activity;

    public FinishActivityListener(VipSubRedeemCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }

}
