package app.ui.dialog.support;

import android.app.Dialog;
import android.view.Window;

import k.m.b.b0;

/**
 * Removes the decor view padding once the fragment is running, and ignores show calls after the
 * fragment is gone.
 */
public abstract class SafeDialogFragment extends WrapperDialogFragment {

    @Override
    public void G0() {
        super.G0();
        Dialog dialog = this.k0;
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void j1(b0 fm, String tag) {
        // When d0() is true nothing is shown; any exception thrown while showing is swallowed.
        if (!d0()) {
            try {
                super.j1(fm, tag);
            } catch (Throwable e) {
            }
        }
    }
}
