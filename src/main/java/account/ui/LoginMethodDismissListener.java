/*
 * When the popup closes, records the current time in builder.delayMillis so that
 * LoginMethodClickListener ignores taps for the next 500 ms. It also rebuilds the summary hint
 * with the flag set to true.
 */
package account.ui;

import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Objects;

public final class LoginMethodDismissListener implements PopupWindow.OnDismissListener {
    public final UserChoiceDialog.Builder builder;
    public final TextView summaryText;

    public LoginMethodDismissListener(UserChoiceDialog.Builder builder, TextView textView) {
        this.builder = builder;
        this.summaryText = textView;
    }

    @Override
    public final void onDismiss() {
        Objects.requireNonNull(builder);
        builder.delayMillis = System.currentTimeMillis();
        summaryText.setText(builder.createLoginHintSpan(builder.currentUser, true));
    }
}
