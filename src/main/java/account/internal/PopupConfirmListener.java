/*
 * Click listener that closes the popup, clears the host's popup reference and opens the
 * forgot-password flow with the second and third values from the payload.
 */
package account.internal;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import account.login.action.AccountRecoveryHelper;
import account.login.action.LoginArguments;

public class PopupConfirmListener implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final PopupHost host;
    public final PopupPayload payload;

    public PopupConfirmListener(final PopupWindow popupWindow, final PopupHost host, final PopupPayload payload) {
        this.popupWindow = popupWindow;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
        host.setPopupWindow(null);
        Activity activity = host.getActivity();
        // The payload must be a LoginArguments, or this cast throws ClassCastException.
        LoginArguments args = (LoginArguments) payload;
        AccountRecoveryHelper.openForgetPassword(activity, args.secondValue, args.thirdValue);
    }
}
