/*
 * A dialog whose show and dismiss log framework exceptions instead of throwing them, and whose
 * Builder inflates a fixed alert layout with a close button and up to three message lines. The
 * built dialog overrides show so that it copies the host activity's system UI flags and sets its
 * window background from a theme colour before it appears. Message texts come from app string
 * resources: debug mode switches the first two to other strings and hides the third. Back presses
 * run the normal handling first and then the optional listener.
 */
package com.renvozo.library.mtsubxml.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog;

import app.config.AppConfig;
import app.log.Logger2;
import app.vip.dialog.DismissDialogClickListener;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * 自定义的Dialog
 *
 */
public class CommonAlertDialog extends SecureDialog {

    public BackPressedListener backPressedListener;

    public CommonAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        // Any exception from the framework dismiss is logged rather than thrown, so a failing
        // dismiss never reaches the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger2.log(Log.ERROR, "CommonAlertDialog", e, e.toString());
        }

    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            Logger2.log(Log.ERROR, "CommonAlertDialog", e, e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, which cancels the dialog when it is cancelable, and the
        // listener is called afterwards.
        super.onBackPressed();
        if (backPressedListener != null) {
            backPressedListener.handleBack();
        }
    }

    /**
     * 实现返回或其它按键事件接口
     */
    public interface BackPressedListener {
        /**
         * dialog 处理返回按钮的监听
         */
        void handleBack();
    }

    /**
     * 自定义的Dialog的Builder
     *
     *
     */
    public static class Builder {

        public Context context;

        /**
         * 自定义Builder的构造函数
         *
         * @param context context
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 创建自定义Dialog对象
         *
         * @param customDialogTheme 自定义布局样式
         * @return CommonAlertDialog
         */
        public CommonAlertDialog create(@StyleRes int customDialogTheme) {

            // The dialog itself always uses the fixed mtsub dialog style; customDialogTheme only
            // themes the inflated content through the ContextThemeWrapper below.
            final CommonAlertDialog dialog = new CommonAlertDialog(context, R.style.mtsub_ModularVip__Dialog) {
                @Override
                public void show() {
                    final Window window = getWindow();
                    if (window != null) {
                        final Context context = getContext();
                        // Only one wrapper level is unwrapped, so the context must be an Activity
                        // or a ContextWrapper whose base is an Activity, or the cast throws.
                        final Activity activity = (Activity) (context instanceof Activity ? context : ((ContextWrapper) context).getBaseContext());
                        final Window activityWindow = activity.getWindow();
                        // The host's flags are OR-ed with LAYOUT_STABLE, so the dialog keeps the
                        // activity's current system UI state.
                        window.getDecorView().setSystemUiVisibility(activityWindow.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        final TypedValue typedValue = new TypedValue();
                        // The overlay colour is resolved from the dialog context's theme, and its
                        // data field is used directly as the colour int for the window background.
                        getContext().getTheme().resolveAttribute(R.attr.mtsub_color_backgroundMaskOverlay, typedValue, true);
                        window.setBackgroundDrawable(new ColorDrawable(typedValue.data));
                    }
                    super.show();
                }
            };
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") final View layout = inflater.cloneInContext(new ContextThemeWrapper(context, customDialogTheme))
                    .inflate(R.layout.mtsub_vip__common_dialog_alert2, null);

            TextView messageTextView = layout
                    .findViewById(R.id.mtsub_dialog_tv_msg);
            View ivClose = layout.findViewById(R.id.mtsub_vip__iv_vip_sub_close);
            // The close button is wired without a null check, so the layout must contain that
            // view.
            ivClose.setOnClickListener(new DismissDialogClickListener(Builder.this, dialog));

            if (messageTextView != null) {

                Context appContext = AppConfig.appContext;
                Resources resources = appContext != null ? appContext.getResources() : null;
                // When AppConfig.appContext is null, String.valueOf turns the null into the text
                // "null", which is not empty, so the line shows that text instead of being hidden.
                String tempMessageTxt = String.valueOf(resources != null ? resources.getString(R.string.mtsub_vip__dialog_sub_manager_content2) : null);
                if(AppConfig.debugEnabled){
                    appContext = AppConfig.appContext;
                    resources = appContext != null ? appContext.getResources() : null;
                    tempMessageTxt = String.valueOf(resources != null ? resources.getString(R.string.mtsub_vip__dialog_sub_manager_content5) : null);
                }

                // An empty resource string hides the line rather than leaving a blank gap.
                if (TextUtils.isEmpty(tempMessageTxt)) {
                    messageTextView.setVisibility(View.GONE);
                } else {
                    messageTextView.setText(tempMessageTxt);
                }
            }
            TextView messageTextView2 = layout
                    .findViewById(R.id.mtsub_dialog_tv_msg_below_wx);
            TextView messageTextView3 = layout
                    .findViewById(R.id.mtsub_dialog_tv_msg_below_zfb);
            if (messageTextView2 != null) {
                Context appContext = AppConfig.appContext;
                Resources resources = appContext != null ? appContext.getResources() : null;
                String tempMessageTxt = String.valueOf(resources != null ? resources.getString(R.string.mtsub_vip__dialog_sub_manager_content3) : null);
                if(AppConfig.debugEnabled){
                    appContext = AppConfig.appContext;
                    resources = appContext != null ? appContext.getResources() : null;
                    tempMessageTxt = String.valueOf(resources != null ? resources.getString(R.string.mtsub_vip__dialog_sub_manager_content6) : null);
                }
                if (TextUtils.isEmpty(tempMessageTxt)) {
                    messageTextView2.setVisibility(View.GONE);
                } else {
                    messageTextView2.setText(tempMessageTxt);
                }
            }

            if (messageTextView3 != null) {

                Context appContext = AppConfig.appContext;
                Resources resources = appContext != null ? appContext.getResources() : null;
                String tempMessageTxt = String.valueOf(resources != null ? resources.getString(R.string.mtsub_vip__dialog_sub_manager_content4) : null);
                if(AppConfig.debugEnabled){
                    // In debug mode the third line is always empty and is therefore hidden.
                    tempMessageTxt ="";
                }
                if (TextUtils.isEmpty(tempMessageTxt)) {
                    messageTextView3.setVisibility(View.GONE);
                } else {
                    messageTextView3.setText(tempMessageTxt);
                }
            }


            // Back presses can cancel the dialog but touches outside it cannot. The back listener
            // and the cancel and dismiss listeners are reset to null, so callers set them after
            // create.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.backPressedListener = null;
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            // The content view is set only after every child view has been filled in.
            dialog.setContentView(layout);

            return dialog;
        }
    }
}
