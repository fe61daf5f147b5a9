/*
 * Builds and shows a themed alert dialog whose content is inflated from one of two layouts.
 * Callers fill the public fields of Builder and call create(style). That returns an anonymous
 * subclass whose show first copies the host activity's system UI flags and sets the window
 * background to a theme-resolved mask colour, then delegates to the guarded show. Text fields left
 * empty hide their views, and button clicks go to listeners that receive both the builder and the
 * dialog. The back callback and the cancel and dismiss listeners are cleared in create, so any of
 * them must be assigned afterwards.
 */
package com.renvozo.library.mtsubxml.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog;

import app.log.Logger2;
import app.vip.dialog.Alert3DismissClickListener;
import app.vip.dialog.Alert3DismissListener;
import app.vip.dialog.Alert3PositiveClickListener;
import app.vip.dialog.ConsumeKeyListenerB;

public class CommonAlertDialog3 extends SecureDialog {
    public BackPressedCallback backPressCallback;

    /**
     * Any Exception from the inherited dismiss is logged under the tag and swallowed, so callers
     * never see it.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger2.log(Log.ERROR, "CommonAlertDialog", e, e.toString());
        }
    }

    /**
     * Same guard as dismiss: a failing show is logged and swallowed, and the call returns
     * normally.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            Logger2.log(Log.ERROR, "CommonAlertDialog", e, e.toString());
        }
    }

    public CommonAlertDialog3(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The inherited back handling runs first; the callback runs afterwards and only if one was
     * assigned.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (backPressCallback != null) {
            backPressCallback.onPressed();
        }
    }

    /**
     * Plain field holder: callers set the public fields directly and then call create. A textSize
     * of 0 keeps the layout's text size, and useAlternateLayout chooses the alert3 layout over
     * alert4.
     */
    public static class Builder {
        public Context context;
        public String message;
        public String title;
        public DialogInterface.OnClickListener listener;
        public String positiveText;

        public int textSize = 0;
        public boolean cancelable = true;
        public boolean useAlternateLayout = true;
        public boolean canceledOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Create the custom dialog
         */
        public CommonAlertDialog3 create(int style) {
            // The dialog theme is fixed here; the style argument only themes the inflater below.
            final CommonAlertDialog3 dialog = new CommonAlertDialog3(context, R.style.mtsub_ModularVip__Dialog){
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
                            // Precondition: the context is an Activity or a ContextWrapper whose
                            // base context is one; anything else makes this cast throw before the
                            // guarded super.show is reached.
                            activity = (Activity) ((ContextWrapper) context).getBaseContext();
                        }
                        // OR-ing keeps every flag the activity already has and adds the
                        // layout-stable flag on top.
                        window.getDecorView().setSystemUiVisibility
                                (activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                    // 遮罩颜色取自主题属性
                    TypedValue typedValue = new TypedValue();
                    CommonAlertDialog3.Builder.this.context.getTheme()
                            .resolveAttribute(R.attr.mtsub_color_backgroundMaskOverlay, typedValue, true);
                    // typedValue.data holds the resolved colour, so the mask follows whichever
                    // theme the builder's context carries.
                    window.setBackgroundDrawable(new ColorDrawable(typedValue.data));
                    super.show();
                }
            };
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the custom view with the specified style
            View layout = inflater.cloneInContext(new ContextThemeWrapper(context, style)).inflate(
                    useAlternateLayout ? R.layout.mtsub_vip__common_dialog_alert3 : R.layout.mtsub_vip__common_dialog_alert4, null);
            TextView positiveButton = layout.findViewById(R.id.btn_positive);
            TextView negativeButton = layout.findViewById(R.id.btn_negative);
            TextView tvTitle = layout.findViewById(R.id.tv_dialog_title);
            FontIconView close = layout.findViewById(R.id.btn_close);
            // There is no null check, so the inflated layout must contain btn_close or this
            // throws.
            close.setOnClickListener(new Alert3DismissListener(dialog));
            TextView tvMessage = layout.findViewById(R.id.tv_dialog_message);

            if (negativeButton != null) {
                // The text checked is null, so this branch always hides the negative button.
                if (TextUtils.isEmpty(null)) {
                    negativeButton.setVisibility(View.GONE);
                } else {
                    negativeButton.setText(null);
                }
            }
            if (positiveButton != null) {
                if (TextUtils.isEmpty(positiveText)) {
                    positiveButton.setVisibility(View.GONE);
                } else {
                    positiveButton.setText(positiveText);
                }
            }
            if (tvTitle != null) {
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setVisibility(View.GONE);
                } else {
                    tvTitle.setText(title);
                }
            }
            if (tvMessage != null) {
                // A positive textSize is applied in dip, e.g. 14 makes the message 14dp; 0 or
                // below keeps the layout's size.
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
                // Both click listeners are given the builder and the dialog.
                negativeButton.setOnClickListener(new Alert3DismissClickListener(this, dialog));
            }
            if (positiveButton != null) {
                positiveButton.setOnClickListener(new Alert3PositiveClickListener(this, dialog));
            }
            dialog.setCancelable(this.cancelable);
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            // Clearing the back callback and the cancel and dismiss listeners means any of them
            // must be set on the returned dialog, after create.
            dialog.backPressCallback = null;
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            // The key listener is installed only when the dialog can be closed neither by cancel
            // nor by an outside touch.
            if (!this.cancelable && !this.canceledOnTouchOutside) {
                dialog.setOnKeyListener(ConsumeKeyListenerB.INSTANCE);
            }
            dialog.setContentView(layout);
            return dialog;
        }

    }

    /**
     * Called from onBackPressed after the inherited handling.
     */
    public interface BackPressedCallback {
        void onPressed();
    }
}
