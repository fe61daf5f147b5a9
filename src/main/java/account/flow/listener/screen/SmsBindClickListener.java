/*
 * Closes the SMS bind dialog from a click by first offering it a back key. If the dialog declines,
 * the click reports a half-screen page event whose label depends on the bind UI mode, then calls
 * the fragment's back handling with false.
 */
package account.flow.listener.screen;

import android.view.KeyEvent;
import android.view.View;

import account.sdk.util.AccountSdkUtils;
import account.net.interceptor.AccountStatistics;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;

public final class SmsBindClickListener implements View.OnClickListener {
    public final SmsBindDialogFragment fragment;

    public SmsBindClickListener(SmsBindDialogFragment smsBindDialogFragment) {
        this.fragment = smsBindDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // The back key is passed with a null event. Only when the dialog declines it
        // is the keyboard closed and binding ended.
        if (!fragment.handleKeyDown(KeyEvent.KEYCODE_BACK, null)) {
            AccountSdkUtils.closeKeyboard(fragment.requireActivity());
            AccountSdkSmsBindViewModel viewModel = fragment.viewModel;
            SceneType type;
            String label;
            // CANCEL_AND_BIND reports label C12A2L1S3 and every other mode reports C12A2L1S4. The
            // scene type is HALF_SCREEN in both branches.
            if (viewModel.getBindUIMode() == BindUIMode.CANCEL_AND_BIND) {
                type = SceneType.HALF_SCREEN;
                label = "C12A2L1S3";
            } else {
                type = SceneType.HALF_SCREEN;
                label = "C12A2L1S4";
            }
            AccountStatistics.reportPageEvent(type, "12", "2", label);
            fragment.handleBack(false);
        }
    }
}
