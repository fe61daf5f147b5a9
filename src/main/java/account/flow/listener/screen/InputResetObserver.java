/*
 * Observes the bind view model's timer state, and on every change sends the bind dialog back to
 * its phone input step; the value itself is ignored.
 */
package account.flow.listener.screen;

import androidx.lifecycle.Observer;

public final class InputResetObserver implements Observer<Integer> {

    public final SmsBindDialogFragment dialog;

    public InputResetObserver(SmsBindDialogFragment provider) {
        this.dialog = provider;
    }

    @Override
    public final void onChanged(Integer value) {
        int i = SmsBindDialogFragment.defaultState;
        dialog.showContent(null);
    }
}
