/*
 * Builds a redeem confirmation dialog with a title, a message, an optional rounded image, a Lottie
 * animation and an optional countdown tied to the positive button. Builder collects settings
 * through chainable setters, and create(style) inflates the layout, wires listeners and returns
 * the dialog. The returned dialog's show copies the host activity's system UI flags and applies a
 * theme mask colour before the guarded show. The countdown timer lives in a static field shared by
 * all instances: create replaces it and any dismiss cancels the current one.
 */
package com.renvozo.library.mtsubxml.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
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

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog;

import app.config.AppConfig;
import app.log.Logger2;
import lib.common.sub.ui.widget.CancelClickListener;
import app.vip.dialog.ConsumeKeyListenerC;
import lib.common.sub.ui.widget.RedeemCountDownTimer;
import app.vip.dialog.RedeemDismissClickListener;
import app.vip.dialog.RedeemPositiveClickListener;

public class RedeemAlertDialog extends SecureDialog {
    public BackPressedCallback backPressCallback;
    /**
     * Because this is static, only the most recently created countdown is reachable here; create
     * overwrites it and dismiss on any instance cancels it.
     */
    public static CountDownTimer countDownTimer;

    /**
     * The cancel after super.dismiss stops the countdown once the dialog closes; if super.dismiss
     * throws, the cancel is skipped and the error is logged.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            Logger2.log(Log.ERROR, "CommonAlertDialog", e, e.toString());
        }
    }

    /**
     * A failing show is logged and swallowed rather than thrown to the caller.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            Logger2.log(Log.ERROR, "CommonAlertDialog", e, e.toString());
        }
    }

    public RedeemAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Inherited back handling runs first, then the optional callback.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (backPressCallback != null) {
            backPressCallback.onPressed();
        }
    }

    /**
     * Holds dialog settings; setters return the builder so calls can be chained before create.
     * textSize 0 keeps the layout size, countDownSeconds 0 disables the countdown, and a null
     * imageResource skips the image.
     */
    public static class Builder {
        public Context context;
        public String message;
        public String title;
        public DialogInterface.OnClickListener listener;
        public String positiveText;

        public int textSize = 0;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = false;
        public Integer imageResource = null;

        public int countDownSeconds = 0;
        public Builder(Context context) {
            this.context = context;
        }


        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setCountDownSeconds(int countDownSeconds) {
            this.countDownSeconds = countDownSeconds;
            return this;
        }

        public Builder setImageResource(int imageResource) {
            this.imageResource = imageResource;
            return this;
        }

        /**
         * The text is resolved from the resource id only when a context is present; the listener
         * is stored either way.
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            if (context != null) {
                this.positiveText = (String) context.getText(positiveButtonText);
            }
            this.listener = listener;
            return this;
        }


        /**
         * Create the custom dialog
         */
        public RedeemAlertDialog create(int style) {
            // The theme is fixed; the style argument applies only to the inflater.
            final RedeemAlertDialog dialog = new RedeemAlertDialog(context, R.style.mtsub_ModularVip__Dialog){
                @Override
                public void show() {
                    Window window = getWindow();
                    if (window == null) {
                        super.show();
                        return;
                    }
                    {
                        // 沿用 activity 的 system ui 设置并保持布局稳定
                        Context context = getContext();
                        Activity activity;
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                        } else {
                            // Precondition: the context is an Activity or a ContextWrapper
                            // directly around one; otherwise this cast throws before the guarded
                            // show runs.
                            activity = (Activity) ((ContextWrapper) context).getBaseContext();
                        }
                        // Keeps every flag the activity has and adds the layout-stable flag.
                        window.getDecorView().setSystemUiVisibility
                                (activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                    // 遮罩颜色取自主题属性
                    TypedValue typedValue = new TypedValue();
                    RedeemAlertDialog.Builder.this.context.getTheme()
                            .resolveAttribute(R.attr.mtsub_color_backgroundMaskOverlay, typedValue, true);
                    // The mask colour is the data of the resolved theme attribute.
                    window.setBackgroundDrawable(new ColorDrawable(typedValue.data));
                    super.show();
                }
            };
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the custom view with the specified style
            View layout = inflater.cloneInContext(new ContextThemeWrapper(context, style)).inflate(
                    R.layout.mtsub_vip__redeem_ok_dialog_alert , null);
            // There is no null check, so the layout must contain lottie_loading; the animator
            // listener is given the builder and that view.
            LottieAnimationView lav_close = layout.findViewById(R.id.lottie_loading);
            lav_close.addAnimatorListener(new CancelClickListener(this, lav_close));

            TextView positiveButton = layout.findViewById(R.id.btn_positive);
            TextView negativeButton = layout.findViewById(R.id.btn_negative);
            TextView tvTitle = layout.findViewById(R.id.tv_dialog_title);
            TextView tvMessage = layout.findViewById(R.id.tv_dialog_message);

            // The negative text is null, so setButtonText hides the negative button.
            setButtonText(null, negativeButton);
            if (countDownSeconds != 0) {
                // Seconds become milliseconds as a long, e.g. 5 gives 5000ms in total with a
                // 1000ms interval; the timer starts here in create, before the dialog is shown.
                countDownTimer = new RedeemCountDownTimer(this, countDownSeconds * 1000L, 1000L, positiveButton, dialog);
                countDownTimer.start();
            } else {
                setButtonText(positiveText, positiveButton);
            }

            // This runs whether or not a countdown started, so an empty positiveText hides the
            // positive button even when a timer was created.
            setButtonText(positiveText, positiveButton);
            if (tvTitle != null) {
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setVisibility(View.GONE);
                } else {
                    tvTitle.setText(title);
                }
            }
            if (tvMessage != null) {
                if (textSize > 0) {
                    tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                }
                if (TextUtils.isEmpty(message)) {
                    tvMessage.setVisibility(View.GONE);
                } else {
                    tvMessage.setText(message);
                }
            }

            if (negativeButton != null) {
                negativeButton.setOnClickListener(new RedeemDismissClickListener(this, dialog));
            }
            if (positiveButton != null) {
                positiveButton.setOnClickListener(new RedeemPositiveClickListener(this, dialog));
            }
            // Cancel and outside-touch behaviour follow the builder flags; the cleared listeners
            // and back callback must be set on the returned dialog.
            dialog.setCancelable(this.cancelable);
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            dialog.backPressCallback = null;
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            // The key listener is installed only when neither cancel nor an outside touch can
            // close the dialog.
            if (!this.cancelable && !this.canceledOnTouchOutside) {
                dialog.setOnKeyListener(ConsumeKeyListenerC.INSTANCE);
            }

            ImageView ivFamily = layout.findViewById(R.id.img_meitu_family);
            Space space1 = layout.findViewById(R.id.mtsub_vip_dialog_space1);
            Space space2 = layout.findViewById(R.id.mtsub_vip_dialog_space2);
            // The image is shown only when the layout has the view and a resource was set; space1
            // and space2 are not null-checked, so they must exist in that case.
            if (ivFamily != null && imageResource != null) {
                try {
                    // RoundedCorners(100) uses a 100px corner radius. The image and both spacers
                    // are made visible right after the asynchronous request is issued, before
                    // loading finishes.
                    Glide.with(context)
                            .load(imageResource)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(100)))
                            .into(ivFamily);

                    ivFamily.setVisibility(View.VISIBLE);
                    space1.setVisibility(View.VISIBLE);
                    space2.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // If building the request throws, the image and spacers are hidden and the
                    // dialog shows text only.
                    Logger2.debug("CommonAlertDialog","decode norvale family resource error" + e);
                    ivFamily.setVisibility(View.GONE);
                    space1.setVisibility(View.GONE);
                    space2.setVisibility(View.GONE);
                }

            }

            // Visibility is read here, so an image made visible either by the block above or by
            // the layout itself triggers the shift.
            if (ivFamily != null && ivFamily.getVisibility() == View.VISIBLE) {
                Window window = dialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                dialog.getWindow().setGravity(Gravity.CENTER);
                // Moves the window 40dp up from centre using the application density, e.g. at
                // density 3.0, 120 + 0.5 truncates to 120px subtracted from y.
                layoutParams.y -= (int) ((AppConfig.appContext.getApplicationContext().getResources().getDisplayMetrics().density * 40.0f) + 0.5f);
                dialog.getWindow().setAttributes(layoutParams);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Null buttons are ignored. Empty text hides the button, and non-empty text sets it
         * without restoring visibility, so a button hidden earlier stays hidden.
         */
        public final void setButtonText(String text, TextView button) {
            if (button == null) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
            } else {
                button.setText(text);
            }
        }


    }

    /**
     * Invoked from onBackPressed after the inherited handling.
     */
    public interface BackPressedCallback {
        void onPressed();
    }
}
