package lib.common.sub.ui.widget;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.renvozo.library.mtsubxml.widget.RedeemAlertDialog;

/**
 * Counts down the redeem dialog's confirm button: each tick shows the seconds left after the
 * button text, and when the time is up the button is pressed for the user (the listener gets the
 * positive button and the dialog is dismissed).
 */
public final class RedeemCountDownTimer extends CountDownTimer {
    public final RedeemAlertDialog.Builder builder;
    public final TextView positiveButton;
    public final Dialog dialog;

    public RedeemCountDownTimer(RedeemAlertDialog.Builder builder, long millisInFuture, long countDownInterval,
                                TextView positiveButton, Dialog dialog) {
        super(millisInFuture, countDownInterval);
        this.builder = builder;
        this.positiveButton = positiveButton;
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A null button just means no countdown text is shown.
        if (positiveButton != null) {
            // Seconds round up, e.g. 4001 ms left shows "4s" and 1 ms shows "1s".
            positiveButton.setText(builder.positiveText + " (" + ((millisUntilFinished + 999) / 1000) + "s)");
        }
    }

    @Override
    public void onFinish() {
        // Skips the automatic press when the dialog has already been closed, e.g. by the user.
        if (positiveButton != null && dialog.isShowing()) {
            positiveButton.setText(builder.positiveText);
            // performClick runs the button's own listener, so the timeout takes the same path as a
            // tap.
            positiveButton.performClick();
        }
    }
}
