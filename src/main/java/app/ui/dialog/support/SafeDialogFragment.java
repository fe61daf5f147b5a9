/*
 * Adds two safeguards on top of the weak-listener dialog fragment: once the dialog starts, its
 * window's decor view loses its padding so content can span the window edges, and show() tolerates
 * repeated or failing calls.
 */
package app.ui.dialog.support;

import android.app.Dialog;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

public abstract class SafeDialogFragment extends WrapperDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() and getWindow() can both return null, so each is checked before the padding
        // is touched.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // When isAdded() is true nothing is shown; any exception thrown while showing is swallowed.
        if (!isAdded()) {
            try {
                super.show(fm, tag);
            } catch (Throwable e) {
            }
        }
    }
}
