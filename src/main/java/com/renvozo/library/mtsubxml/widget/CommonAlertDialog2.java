/*
 * A dialog with the same logged show and dismiss and back handling as the other alert, plus a
 * Builder that collects a title, a message, its text size, button texts with click listeners,
 * cancel flags and an optional image. create inflates the layout and hides each text view whose
 * value is empty. It wires both buttons to listener objects that receive the Builder and the
 * dialog. When the image ends up visible, the window is centred and its y offset is reduced by
 * 40dp.
 */
package com.renvozo.library.mtsubxml.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog;

import app.config.AppConfig;
import app.log.Logger2;
import app.vip.dialog.ConsumeKeyListener;
import app.vip.dialog.NegativeButtonClickListener;
import app.vip.dialog.PositiveButtonClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 自定义的Dialog
 */
public class CommonAlertDialog2 extends SecureDialog {

    public BackPressedListener backPressedListener;

    public static final int DEFAULT_OFFSET = 0;

    public CommonAlertDialog2(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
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
     */
    public static class Builder {

        public String positiveText;
        public String title;
        public String message;
        public String negativeText;
        /**
         * 0 keeps the layout's text size; any positive value is applied in dp units.
         */
        public int messageTextSize = 0;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = false;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        /**
         * null means no image is loaded.
         */
        public Integer imageResId = null;
        public Context context;

        /**
         * Builder中传入的资源文件对象
         *
         * @param context Context
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 传入标题文本的id
         *
         * @param titleResStrId 标题文本id
         */
        public Builder setTitle(@StringRes int titleResStrId) {
            if (context != null) {
                // getText returns a CharSequence; the cast needs a plain-text resource, because
                // styled text is not a String and the cast would throw.
                title = (String) context
                        .getText(titleResStrId);
            }
            return this;
        }

        /**
         * 传入取消按钮文本以及对应的点击事件
         *
         * @param paramInt                    按钮文本id
         * @param paramOnClickListener        取消按钮点击事件
         */
        public Builder setNegativeButton(@StringRes int paramInt, DialogInterface.OnClickListener paramOnClickListener) {
            if (context != null) {
                this.negativeText = (String) context
                        .getText(paramInt);
            }
            this.negativeListener = paramOnClickListener;
            return this;
        }

        /**
         * 传入确认按钮文本以及对应点击事件
         *
         * @param paramInt                    按钮文本id
         * @param paramOnClickListener        确认按钮点击事件
         */
        public Builder setPositiveButton(@StringRes int paramInt, DialogInterface.OnClickListener paramOnClickListener) {
            if (context != null) {
                this.positiveText =
                        (String) context
                                .getText(paramInt);
            }
            this.positiveListener = paramOnClickListener;
            return this;
        }

        /**
         * 创建自定义Dialog对象
         *
         * @param customDialogTheme 自定义布局样式
         * @return dialog
         */
        public CommonAlertDialog2 create(@StyleRes int customDialogTheme) {

            // The window style is fixed; customDialogTheme only affects the inflated content.
            final CommonAlertDialog2 dialog = new CommonAlertDialog2(context, R.style.mtsub_ModularVip__Dialog) {
                @Override
                public void show() {
                    final Window window = getWindow();
                    // Without a window the dialog is shown with no system UI or background
                    // styling.
                    if (window == null) {
                        super.show();
                        return;
                    }
                    final Context context = getContext();
                    final Activity activity = (Activity) (context instanceof Activity ? context : ((ContextWrapper) context).getBaseContext());
                    final Window activityWindow = activity.getWindow();
                    window.getDecorView().setSystemUiVisibility(activityWindow.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    final TypedValue typedValue = new TypedValue();
                    // The overlay colour is resolved against the Builder's context theme, not the
                    // dialog's own themed context.
                    Builder.this.context.getTheme().resolveAttribute(R.attr.mtsub_color_backgroundMaskOverlay, typedValue, true);
                    window.setBackgroundDrawable(new ColorDrawable(typedValue.data));
                    super.show();

                }
            };
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") final View layout = inflater.cloneInContext(new ContextThemeWrapper(context, customDialogTheme))
                    .inflate(R.layout.mtsub_vip__common_dialog_alert, null);
            TextView positiveButton = layout
                    .findViewById(R.id.btn_positive);
            TextView negativeButton = layout
                    .findViewById(R.id.btn_negative);
            TextView titleTextView = layout
                    .findViewById(R.id.tv_dialog_title);
            TextView messageView = layout.findViewById(R.id.tv_dialog_message);

            // Each optional text follows the same rule: a non-empty value is set, and an empty or
            // null value hides its view.
            if (!TextUtils.isEmpty(negativeText)) {
                if (negativeButton != null) {
                    negativeButton.setText(negativeText);
                }
            } else {
                if (negativeButton != null) {
                    negativeButton.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(positiveText)) {
                if (positiveButton != null) {
                    positiveButton.setText(positiveText);
                }
            } else {
                if (positiveButton != null) {
                    positiveButton.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(title)) {
                if (titleTextView != null) {
                    titleTextView.setText(title);
                }
            } else {
                if (titleTextView != null) {
                    titleTextView.setVisibility(View.GONE);
                }
            }
            if (messageView != null) {
                if (messageTextSize > 0) {
                    // For example, a messageTextSize of 16 sets the message text to 16dp.
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageTextSize);
                }
                if (TextUtils.isEmpty(message)) {
                    messageView.setVisibility(View.GONE);
                } else {
                    messageView.setText(message);
                }
            }
            if (negativeButton != null) {
                // Listeners are attached even to buttons that were hidden above.
                negativeButton.setOnClickListener(new NegativeButtonClickListener(Builder.this, dialog));
            }
            if (positiveButton != null) {
                positiveButton.setOnClickListener(new PositiveButtonClickListener(Builder.this, dialog));
            }

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.backPressedListener = null;
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);

            //屏蔽键盘按键
            if (!cancelable && !canceledOnTouchOutside) {
                // Installed only when both flags are false; with the default cancelable of true it
                // is never set.
                dialog.setOnKeyListener(ConsumeKeyListener.INSTANCE);
            }

            ImageView vipCardImage = layout.findViewById(R.id.img_meitu_family);
            Space space1 = layout.findViewById(R.id.mtsub_vip_dialog_space1);
            Space space2 = layout.findViewById(R.id.mtsub_vip_dialog_space2);

            // The image and both spacers are shown only when the layout has the image view and
            // imageResId is set; the spacers are assumed to exist whenever the image view does.
            if (vipCardImage != null && imageResId != null) {
                try {
                    Glide.with(context)
                            .load(imageResId)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(100)))
                            .into(vipCardImage);
                    vipCardImage.setVisibility(View.VISIBLE);
                    space1.setVisibility(View.VISIBLE);
                    space2.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Logger2.debug("CommonAlertDialog", "decode brand card resource error" + e);
                    vipCardImage.setVisibility(View.GONE);
                    space1.setVisibility(View.GONE);
                    space2.setVisibility(View.GONE);
                }
            }

            // The offset depends on the image view's final visibility, not on imageResId, so a
            // layout whose image is visible by default is also shifted.
            if (vipCardImage != null && vipCardImage.getVisibility() == View.VISIBLE) {
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                dialog.getWindow().setGravity(Gravity.CENTER);
                // 40dp is converted to pixels and rounded: density 3.0 gives 120.5, truncated to
                // 120, which is then subtracted from y.
                wmlp.y = wmlp.y - (int) (AppConfig.appContext.getApplicationContext().getResources().getDisplayMetrics().density * 40.0F + 0.5F);
                dialog.getWindow().setAttributes(wmlp);
            }
            // The content view is set after the window attributes have been adjusted.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
