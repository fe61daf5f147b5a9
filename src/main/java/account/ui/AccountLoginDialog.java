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

/**
 * Dialog whose show and dismiss calls are idempotent and log failures instead of throwing.
 */
public class AccountLoginDialog extends FixedWidthDialog {
    public AccountLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing is skipped. Window errors, such as a destroyed
        // activity, are logged and swallowed.
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable th) {
            AccountSdkLog.logErrorWithThrowable(th.toString(), th);
        }
    }

    @Override
    public void show() {
        // A second show call while already visible does nothing, and failures are only logged.
        try {
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable th) {
            AccountSdkLog.logErrorWithThrowable(th.toString(), th);
        }
    }

    /**
     * Button callbacks. Their names do not match the visual buttons; see the listeners wired up in
     * create.
     */
    public interface DialogButtonListener {
        void onFirstButtonClick();

        void onSecondButtonClick();

        void onThirdButtonClick();
    }

    /**
     * Collects the dialog's text, buttons and layout options. An empty string hides the optional
     * parts.
     */
    public static class DialogBuilder {
        public final Context context;
        public DialogButtonListener listener;
        public String title = "";
        public String message = "";
        public String cancelText = "";
        public String confirmText = "";
        public String otherText = "";
        public boolean canceledOnTouchOutside = false;
        public boolean showCancelButton = true;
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
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            AccountLoginDialog accountLoginDialog = new AccountLoginDialog(this.context, R.style.AccountMDDialog_Compat_Alert);
            if (accountLoginDialog.getWindow() != null) {
                // 17170445 is the framework's transparent color resource, so the layout draws its
                // own background.
                accountLoginDialog.getWindow().setBackgroundDrawableResource(17170445);
            }
            // The horizontal layout is used only when the cancel button shows and no "other"
            // button is needed.
            if (this.horizontal && this.showCancelButton && TextUtils.isEmpty(this.otherText)) {
                layoutId =R.layout.accountsdk_dialog_login_horizontal_button;
            } else {
                layoutId = R.layout.accountsdk_dialog_login;
            }
            View inflate = layoutInflater.inflate(layoutId, null);
            accountLoginDialog.setContentView(inflate);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_title);
            TextView textView2 = (TextView) inflate.findViewById(R.id.tv_content);
            Button button = (Button) inflate.findViewById(R.id.tv_cancel);
            Button button2 = (Button) inflate.findViewById(R.id.tv_other);
            TextView textView3 = (TextView) inflate.findViewById(R.id.btn_sure);
            View findViewById = inflate.findViewById(R.id.view_other);
            textView2.setGravity(this.contentGravity == AccountSdkDialogContentGravity.CENTER ? Gravity.CENTER : Gravity.LEFT);
            if (TextUtils.isEmpty(this.title)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(this.title);
            }
            if (TextUtils.isEmpty(this.message)) {
                textView2.setVisibility(View.GONE);
            } else {
                textView2.setText(this.message);
            }
            // An empty cancel or confirm text keeps the text from the layout.
            if (!TextUtils.isEmpty(this.cancelText)) {
                button.setText(this.cancelText);
            }
            if (!TextUtils.isEmpty(this.confirmText)) {
                textView3.setText(this.confirmText);
            }
            // The "other" button and its divider appear only when otherText is set.
            if (!TextUtils.isEmpty(this.otherText)) {
                button2.setVisibility(View.VISIBLE);
                findViewById.setVisibility(View.VISIBLE);
                button2.setText(this.otherText);
                button2.setOnClickListener(new DialogFirstButtonListener(this, accountLoginDialog));
            }
            textView3.setOnClickListener(new DialogSecondButtonListener(this, accountLoginDialog));
            button.setOnClickListener(new DialogThirdButtonListener(this, accountLoginDialog));
            // The cancel button keeps its listener even when hidden.
            if (!this.showCancelButton) {
                button.setVisibility(View.GONE);
            }
            accountLoginDialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            // Back always cancels; only outside touch is configurable.
            accountLoginDialog.setCancelable(true);
            return accountLoginDialog;
        }
    }
}
