package app.ui.dialog.support;

import android.app.Dialog;
import android.os.Bundle;

import k.m.b.l_2;

/**
 * Base fragment that always builds its dialog as a WeakListenerDialog.
 */
public class WrapperDialogFragment extends l_2 {

    @Override
    public Dialog f1(Bundle savedInstanceState) {
        return new WeakListenerDialog(R0(), e0);
    }
}
