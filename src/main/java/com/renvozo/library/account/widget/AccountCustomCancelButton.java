/*
 * Styles a cancel button with the session's cancel text color and a per-view copy of the session's
 * cancel background. It rounds the copy's corners when the first titleAttrs entry gives a positive
 * radius and the copy is a GradientDrawable. The one-argument constructor skips all of this
 * styling.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import account.internal.AccountUiClient;
import account.session.AccountSession;
import account.sdk.util.ResourceIds;

public class AccountCustomCancelButton extends AppCompatButton {
    public AccountCustomCancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the label's letter case as written instead of the button style's all-caps.
        setAllCaps(false);
        setIncludeFontPadding(false);
        AccountUiClient sessionData = AccountSession.getSessionData();
        if (sessionData != null) {
            if (sessionData.cancelButtonTextColor != 0) {
                setTextColor(context.getResources().getColor(sessionData.cancelButtonTextColor));
            }
            Drawable background = sessionData.cancelButtonBackground;
            Drawable.ConstantState constantState = background != null ? background.getConstantState() : null;
            // Copying through the constant state keeps the corner change below off the shared
            // session drawable.
            Drawable drawable = constantState != null ? constantState.newDrawable().mutate() : null;
            if (drawable != null) {
                drawable = drawable.mutate();
                TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.titleAttrs);
                float cornerRadius = a.getDimensionPixelSize(0, -1);
                if (cornerRadius > 0 && drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setCornerRadius(cornerRadius);
                }
                a.recycle();
                setBackground(drawable);
            }
        }
    }

    public AccountCustomCancelButton(Context context) {
        super(context);
    }
}
