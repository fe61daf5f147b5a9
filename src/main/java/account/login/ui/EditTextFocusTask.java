/*
 * Runnable that forces the soft keyboard open for one edit text. getActivity is read when the task
 * runs, not when it is built, so it uses the fragment's activity at that moment.
 */
package account.login.ui;

import android.widget.EditText;

import account.sdk.util.AccountSdkUtils;

public final class EditTextFocusTask
implements Runnable {
    public final AccountBaseFragment fragment;
    public final EditText editText;

    public EditTextFocusTask(AccountBaseFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public final void run() {
        AccountSdkUtils.forceOpenKeyboard(this.fragment.getActivity(), this.editText);
    }
}
