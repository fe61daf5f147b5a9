/*
 * Builds a login-style alert dialog with a title, a message and up to three buttons. A caller sets
 * the public fields of DialogBuilder and then calls create(). create() inflates one of two
 * layouts, hides an empty title or message, and attaches a listener class to each button. Each of
 * those listeners dismisses the dialog and then forwards the click to the builder's
 * DialogButtonListener. show() and dismiss() act only when the showing state would change, and
 * they log any Throwable instead of throwing it.
 */
package account.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity;

public class AccountLoginDialog extends FixedWidthDialog {
    public AccountLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        try {
            // A dismiss on a dialog that is not showing does nothing, so repeated or late calls
            // are harmless. Errors from the window are logged and swallowed.
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable th) {
            AccountSdkLog.logErrorWithThrowable(th.toString(), th);
        }
    }

    @Override
    public void show() {
        try {
            // A second call while the dialog is showing is ignored. A failure to show is logged,
            // and the caller never sees it.
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable th) {
            AccountSdkLog.logErrorWithThrowable(th.toString(), th);
        }
    }

    /**
     * These callbacks fire after the dialog has been dismissed. Which method each button triggers
     * is decided by the listener classes attached in create().
     */
    public interface DialogButtonListener {
        void onFirstButtonClick();

        void onSecondButtonClick();

        void onThirdButtonClick();
    }

    /**
     * create() copies the text and flag fields into views, so changing them afterwards has no
     * effect on that dialog. The listener, however, is read from the builder at click time, so
     * reassigning it later still takes effect.
     */
    public static class DialogBuilder {
        public final Context context;
        public DialogButtonListener listener;
        /**
         * An empty button text keeps the layout's default label. An empty title or message hides
         * that view.
         */
        public String title = "";
        public String message = "";
        public String cancelText = "";
        public String confirmText = "";
        public String otherText = "";
        public boolean canceledOnTouchOutside = false;
        /**
         * When this is false, the cancel button is hidden and the horizontal layout cannot be
         * chosen.
         */
        public boolean showCancelButton = true;
        /**
         * The horizontal layout is used only when the cancel button is shown and otherText is
         * empty.
         */
        public boolean horizontal = false;
        public AccountSdkDialogContentGravity contentGravity = AccountSdkDialogContentGravity.CENTER;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * A null gravity keeps the CENTER default.
         */
        public DialogBuilder(Context context, AccountSdkDialogContentGravity accountSdkDialogContentGravity) {
            this.context = context;
            if (accountSdkDialogContentGravity != null) {
                this.contentGravity = accountSdkDialogContentGravity;
            }
        }

        @SuppressLint({"InflateParams", "RtlHardcoded"})
        public AccountLoginDialog create() {
            int layoutId;
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AccountLoginDialog accountLoginDialog = new AccountLoginDialog(this.context, R.style.AccountMDDialog_Compat_Alert);
            if (accountLoginDialog.getWindow() != null) {
                // The layout draws its own background.
                accountLoginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            // Example: horizontal=true, showCancelButton=true and otherText="" select the
            // horizontal layout. Setting otherText to "More" falls back to the standard layout.
            if (this.horizontal && this.showCancelButton && TextUtils.isEmpty(this.otherText)) {
                layoutId =R.layout.accountsdk_dialog_login_horizontal_button;
            } else {
                layoutId = R.layout.accountsdk_dialog_login;
            }
            View dialogView = layoutInflater.inflate(layoutId, null);
            accountLoginDialog.setContentView(dialogView);
            TextView titleView = (TextView) dialogView.findViewById(R.id.tv_title);
            TextView messageView = (TextView) dialogView.findViewById(R.id.tv_content);
            Button cancelButton = (Button) dialogView.findViewById(R.id.tv_cancel);
            Button otherButton = (Button) dialogView.findViewById(R.id.tv_other);
            TextView sureView = (TextView) dialogView.findViewById(R.id.btn_sure);
            View otherDivider = dialogView.findViewById(R.id.view_other);
            // Any gravity other than CENTER left-aligns the message. Gravity.LEFT is used here
            // rather than START, which is why RtlHardcoded is suppressed.
            messageView.setGravity(this.contentGravity == AccountSdkDialogContentGravity.CENTER ? Gravity.CENTER : Gravity.LEFT);
            if (TextUtils.isEmpty(this.title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(this.title);
            }
            if (TextUtils.isEmpty(this.message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(this.message);
            }
            if (!TextUtils.isEmpty(this.cancelText)) {
                cancelButton.setText(this.cancelText);
            }
            if (!TextUtils.isEmpty(this.confirmText)) {
                sureView.setText(this.confirmText);
            }
            // The other button and its divider are made visible and given a click handler only
            // when otherText is set. Otherwise they keep the visibility from the layout.
            if (!TextUtils.isEmpty(this.otherText)) {
                otherButton.setVisibility(View.VISIBLE);
                otherDivider.setVisibility(View.VISIBLE);
                otherButton.setText(this.otherText);
                otherButton.setOnClickListener(new DialogFirstButtonListener(this, accountLoginDialog));
            }
            // The confirm and cancel buttons are always given handlers, even when the cancel
            // button is hidden just below.
            sureView.setOnClickListener(new DialogSecondButtonListener(this, accountLoginDialog));
            cancelButton.setOnClickListener(new DialogThirdButtonListener(this, accountLoginDialog));
            if (!this.showCancelButton) {
                cancelButton.setVisibility(View.GONE);
            }
            accountLoginDialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            // Cancelling with the back key is always allowed. Only touches outside the dialog
            // follow the builder flag.
            accountLoginDialog.setCancelable(true);
            return accountLoginDialog;
        }
    }
}
