/*
 * Bottom dialog that asks isCreationBlocked during onCreate and, when it returns true, runs
 * onAbortCreate, dismisses itself while ignoring any exception from dismiss, and logs at INFO
 * under the class's simple name.
 */
package app.ui.dialog2;

import android.os.Bundle;
import android.util.Log;

import app.log.Logger2;

public abstract class ConditionalDialogFragment extends BottomDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isCreationBlocked()) {
            onAbortCreate();

            // close the dialog right away
            try {
                dismiss();
            } catch (Throwable e) {
            }

            Logger2.log(Log.INFO, getClass().getSimpleName(), null, "stop create");
        }
    }

    @Override
    public void onDialogStarted() {}

    public abstract boolean isCreationBlocked();

    public abstract void onAbortCreate();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDialogStarted();
    }
}
