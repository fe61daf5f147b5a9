package pay.channel.ui;

import android.content.DialogInterface;

import com.renvozo.pay.event.PayResultEvent;

import k.m.b.b0;
import k.m.b.l_2;
import pay.AppUtils;
import lib.mobile.pay.sdk.state.PayState2;

/**
 * Base for pay dialogs that allows only one to be shown at a time through the shared
 * PayState2.dialogShowing flag.
 */
public class BasePayDialog extends l_2 {

    @Override
    public void j1(b0 manager, String tag) {
        // Refuse to show while a previous pay dialog is still open
        if (PayState2.dialogShowing) {
            AppUtils.postEvent(new PayResultEvent(21, "上次支付弹框未关闭", 103));
        } else {
            PayState2.dialogShowing = true;
            k.m.b.a ft = new k.m.b.a(manager);
            ft.g(0, this, tag, 1);
            ft.e();
        }
    }

    /**
     * The flag has to be cleared here, so a dialog closed any other way keeps further dialogs
     * blocked.
     */
    public void dismissAndReset() {
        d1();
        PayState2.dialogShowing = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
