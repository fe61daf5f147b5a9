package app.ui.dialog2;

import android.os.Bundle;

import app.log.Logger2;

public abstract class ConditionalDialogFragment extends BottomDialogFragment {

    @Override
    public void o0(Bundle savedInstanceState) {
        super.o0(savedInstanceState);
        // When creation is blocked, the subclass is notified and the dialog is dismissed at once;
        // any error from the dismiss is swallowed.
        if (isCreationBlocked()) {
            onAbortCreate();

            // close the dialog right away
            try {
                e1(false, false);
            } catch (Throwable e) {
            }

            Logger2.log(4, getClass().getSimpleName(), null, "stop create");
        }
    }

    @Override
    public void onDialogStarted() {}

    /**
     * Checked once, during creation, after the base setup has run.
     */
    public abstract boolean isCreationBlocked();

    public abstract void onAbortCreate();

    @Override
    public void t0() {
        super.t0();
        onDialogStarted();
    }
}
