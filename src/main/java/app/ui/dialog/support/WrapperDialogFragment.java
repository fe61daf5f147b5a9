/*
 * Makes the dialog this fragment creates a weak-listener dialog built from the fragment's context
 * and theme.
 */
package app.ui.dialog.support;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class WrapperDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new WeakListenerDialog(requireContext(), getTheme());
    }
}
