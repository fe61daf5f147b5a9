/*
 * Closes its popup on click and clears the host's stored popup reference.
 */
package account.internal;

import android.view.View;
import android.widget.PopupWindow;

public class DismissClickListener implements View.OnClickListener {

    public final PopupWindow window;

    public final PopupHost callback;

    public DismissClickListener(PopupWindow window, PopupHost callback) {
        this.window = window;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        // Clearing the reference lets the host treat the popup as gone.
        callback.setPopupWindow(null);
    }
}
