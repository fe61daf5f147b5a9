package pay.channel.ui;

import android.content.DialogInterface;

import com.renvozo.pay.event.PayResultEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import pay.AppUtils;
import app.state.PayState2;

/**
 * Base for pay dialogs that allows only one to be shown at a time through the shared
 * PayState2.enabled flag.
 */
public class BasePayDialog extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        // Refuse to show while a previous pay dialog is still open
        if (PayState2.enabled) {
            AppUtils.postEvent(new PayResultEvent(21, "上次支付弹框未关闭", 103));
        } else {
            PayState2.enabled = true;
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        }
    }

    /**
     * The flag is cleared here and in onDismiss, so a dialog closed any other way does not keep
     * further dialogs blocked.
     */
    public void dismissAndReset() {
        dismiss();
        PayState2.enabled = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        PayState2.enabled = false;
    }
}
