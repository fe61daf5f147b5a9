/*
 * Makes the keyboard's Go action act like a tap on the given submit view, so that view's click
 * listener runs. Returning true marks the action as handled.
 */
package account.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EnterKeySubmitListener implements TextView.OnEditorActionListener {
    public final View submitView;

    public EnterKeySubmitListener(View view) {
        this.submitView = view;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Other actions fall through to default handling.
        if (actionId != EditorInfo.IME_ACTION_GO) {
            return false;
        }
        submitView.performClick();
        return true;
    }
}
