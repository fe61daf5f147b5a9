package account.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Clicks the submit view when the keyboard's action is pressed.
 */
public final class EnterKeySubmitListener implements TextView.OnEditorActionListener {
    public final View submitView;

    public EnterKeySubmitListener(View view) {
        this.submitView = view;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        View view = this.submitView;
        // Action ID 2 is IME_ACTION_GO; other actions fall through to default handling.
        if (actionId != 2) {
            return false;
        }
        view.performClick();
        return true;
    }
}
