/*
 * Builds a fixed-width dialog that shows two accounts, currentUser and historyUser, with confirm,
 * other and continue buttons. The caller fills the Builder's public fields. create then inflates
 * the layout, binds text and avatars, and wraps each configured DialogCallback in a
 * DialogClickListener. createLoginHintSpan turns a user's login method into text ending in a small
 * arrow icon, and prefers an SSO app name found in LoginSsoState.allBeans.
 */
package account.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.account.util.CommonUtils;

import account.sdk.util.AccountSdkUtils;
import account.login.action.LoginSsoState;
import app.language.DensityUtils;
import kotlin.jvm.internal.Intrinsics;

public class UserChoiceDialog extends FixedWidthDialog {
    public UserChoiceDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public String title;
        public String subtitle;
        public String confirmText;
        public String otherText;
        public String continueText;

        public long delayMillis = 0;

        public DialogCallback confirmCallback;
        public DialogCallback otherCallback;
        public DialogCallback continueCallback;

        /**
         * Only controls cancel-on-touch-outside; create always lets the back key cancel.
         */
        public boolean cancelable = true;

        /**
         * When true, create shows both account labels, hides the login info line, and gives the
         * login-method text an arrow icon through createLoginHintSpan.
         */
        public boolean showHistory = true;

        public final BaseAccountSdkActivity activity;

        /**
         * Fills the history-named views (tv_history_nick_name, iv_history_avatar,
         * tv_login_history); historyUser fills the other set.
         */
        public AccountSdkIsRegisteredBean.UserData currentUser;
        public AccountSdkIsRegisteredBean.UserData historyUser;

        public Builder(BaseAccountSdkActivity activity) {
            this.activity = activity;
        }

        public UserChoiceDialog create() {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UserChoiceDialog dialog =
                    new UserChoiceDialog(activity, R.style.AccountMDDialog_Compat_Alert);
            View layout = inflater.inflate(
                    R.layout.accountsdk_lanscape_bindphone_new_dialog_layout, null);
            // Goes through FixedWidthDialog's override, so the content is 288dp wide.
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                // Clears the window's default background so that only the inflated layout draws.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            TextView tvContent = layout.findViewById(R.id.tv_dialog_content);
            tvContent.setText(title);

            TextView tvSubTitle = layout.findViewById(R.id.tv_sub_title);
            tvSubTitle.setText(subtitle);

            TextView tvConfirm = layout.findViewById(R.id.tv_dialog_confirm);
            tvConfirm.setText(confirmText);
            DialogClickListener confirmClickListener = new DialogClickListener(dialog, confirmCallback);
            tvConfirm.setOnClickListener(confirmClickListener);

            TextView tvOther = layout.findViewById(R.id.tv_dialog_other);
            // Null or empty otherText hides the button entirely, and otherCallback is never wired.
            if (TextUtils.isEmpty(otherText)) {
                tvOther.setVisibility(View.GONE);
            } else {
                tvOther.setText(otherText);
                DialogClickListener otherClickListener = new DialogClickListener(dialog, otherCallback);
                tvOther.setOnClickListener(otherClickListener);
            }

            TextView tvContinue = layout.findViewById(R.id.tv_continue);
            tvContinue.setText(continueText);
            View clyHistory = layout.findViewById(R.id.cly_history);
            TextView historyNickName = layout.findViewById(R.id.tv_history_nick_name);
            TextView tvLoginMethod = layout.findViewById(R.id.tv_login_history);
            ImageView ivHistoryAvatar = layout.findViewById(R.id.iv_history_avatar);
            TextView nickName = layout.findViewById(R.id.tv_nick_name);
            TextView tvLoginInfo = layout.findViewById(R.id.tv_login_info);
            if (showHistory) {
                layout.findViewById(R.id.tv_history_account).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.tv_current_account).setVisibility(View.VISIBLE);
                // With showHistory on, the login info line is hidden, so the historyUser login
                // history set below is not visible.
                tvLoginInfo.setVisibility(View.GONE);
            }
            // Any exception while reading currentUser is swallowed, and views already filled keep
            // their values. A null return from createLoginHintSpan leaves the text empty.
            try {
                if (currentUser != null) {
                    tvLoginMethod.setText(!showHistory ? currentUser.getLoginHistory()
                            : createLoginHintSpan(currentUser, true));
                    historyNickName.setText(currentUser.getScreen_name());
                    AccountSdkUtils.loadAvatar(ivHistoryAvatar, currentUser.getAvatar());
                }
            } catch (Exception ignore) {

            }
            // The login-method line is only clickable when it ended up with text. setText(null)
            // leaves it empty, so a null span or a missing currentUser skips the listener.
            if (!TextUtils.isEmpty(tvLoginMethod.getText().toString())) {
                tvLoginMethod.setOnClickListener(new LoginMethodClickListener(this, tvConfirm, clyHistory, tvLoginMethod));
            }

            ImageView ivAvatar = layout.findViewById(R.id.iv_avatar);
            // Without historyUser, the continue button shows its text but has no click listener.
            if (historyUser != null) {
                try {
                    tvLoginInfo.setText(historyUser.getLoginHistory());
                    nickName.setText(historyUser.getScreen_name());
                    AccountSdkUtils.loadAvatar(ivAvatar, historyUser.getAvatar());
                } catch (Exception ignore) {

                }

                DialogClickListener continueClickListener = new DialogClickListener(dialog, continueCallback);
                tvContinue.setOnClickListener(continueClickListener);
            }

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Returns the user's login method followed by a 10dp arrow image. Returns null when there
         * is neither an SSO match nor a login history. A true searchHistory picks the down icon;
         * false picks the up icon.
         */
        public final SpannableString createLoginHintSpan(AccountSdkIsRegisteredBean.UserData user, boolean searchHistory) {
            String uid = user.getUid();
            // Look up the SSO entry with the same uid
            AccountSdkLoginSsoCheckBean.DataBean dataBean = null;
            // Reads the shared LoginSsoState.allBeans under the class lock and keeps the first
            // bean whose uid matches; Intrinsics.areEqual treats two null uids as equal.
            synchronized (LoginSsoState.class) {
                Iterable<AccountSdkLoginSsoCheckBean.DataBean> beans = LoginSsoState.allBeans;
                if (beans != null) {
                    for (AccountSdkLoginSsoCheckBean.DataBean bean : beans) {
                        if (Intrinsics.areEqual(uid, bean.getUid())) {
                            dataBean = bean;
                            break;
                        }
                    }
                }
            }

            String loginHistory = user.getLoginHistory();

            if (dataBean != null) {
                // An SSO match replaces the user's own login history, even a non-empty one, with a
                // string built from the app name.
                loginHistory = activity.getString(R.string.account_sdk_login_by_app, dataBean.getApp_name());
            } else {
                if (TextUtils.isEmpty(loginHistory)) {
                    return null;
                }
            }
            // The span range assumes the two spaces follow loginHistory and covers only the first
            // one. Example: "Email" (length 5) puts the span over index 5 to 6.
            SpannableString spannableString = new SpannableString(CommonUtils.concatStrings(loginHistory, "  "));
            Drawable drawable = searchHistory ?
                    activity.getDrawable(R.drawable.account_sdk_icons_community_text_down)
                    : activity.getDrawable(R.drawable.account_sdk_icons_community_text_up);
            // A missing drawable still returns the text, just without the icon.
            if (drawable == null) {
                return spannableString;
            }

            drawable.setBounds(0, 0, DensityUtils.dipToPx(10), DensityUtils.dipToPx(10));
            // flipped is false, so the icon is drawn upright and only centered vertically.
            final ImageSpan span = new VerticalFlipImageSpan(drawable, false);
            spannableString.setSpan(span, loginHistory.length(), loginHistory.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableString;
        }

        /**
         * Forwards a click to the callback along with the dialog. It never dismisses the dialog
         * itself; the callback decides.
         */
        public static class DialogClickListener implements View.OnClickListener {

            public final FixedWidthDialog dialog;
            public final DialogCallback callback;

            public DialogClickListener(FixedWidthDialog dialog, DialogCallback callback) {
                this.dialog = dialog;
                this.callback = callback;
            }

            @Override
            public void onClick(View v) {
                callback.onAction(dialog);
            }
        }
    }
}
