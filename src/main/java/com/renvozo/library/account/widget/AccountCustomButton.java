/*
 * Styles an account button from the session's UI settings and lets it look dimmed while still
 * taking taps. The attribute constructor applies a copy of the session background and the session
 * text color. onStateChanged then either fades the button or disables it. dispatchTouchEvent uses
 * lastEnabled to keep taps working while only onStateChanged has turned the view off.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import account.internal.AccountUiClient;
import account.session.AccountSession;
import account.sdk.util.ResourceIds;
import account.ui.StateChangeListener;

public class AccountCustomButton extends AppCompatButton implements StateChangeListener {
    public boolean isTouchMoved = false;
    /**
     * Holds the enabled state from the constructor or from this class's setEnabled; onStateChanged
     * goes through super.setEnabled and leaves this value alone.
     */
    public boolean lastEnabled = false;

    public AccountCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
        AccountUiClient sessionData = AccountSession.getSessionData();
        if (sessionData != null) {
            Drawable background = sessionData.buttonBackground;
            Drawable.ConstantState constantState = background != null ? background.getConstantState() : null;
            // A fresh mutated copy from the constant state, so the corner radius set below changes
            // neither the session drawable nor other buttons that share it.
            Drawable drawable = constantState != null ? constantState.newDrawable().mutate() : null;
            if (drawable != null) {
                TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.titleAttrs);
                // -1 marks an absent attribute; a radius is applied only when it is positive and
                // the copy is a GradientDrawable.
                float cornerRadius = a.getDimensionPixelSize(0, -1);
                if (cornerRadius > 0 && drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setCornerRadius(cornerRadius);
                }
                a.recycle();
                setBackground(drawable);
            }
            if (sessionData.buttonTextColor != 0) {
                setTextColor(context.getResources().getColor(sessionData.buttonTextColor));
            }
        }
        lastEnabled = isEnabled();
    }

    public AccountCustomButton(Context context) {
        super(context);
    }

    @Override
    public void onStateChanged(boolean isStart) {
        if (getBackground() != null) {
            // With a custom background the button stays enabled and only fades to half opacity.
            setAlpha(isStart ? 1.0f : 0.5f);
        } else {
            super.setEnabled(isStart);
        }
    }

    // 仅视觉上被禁用时，未移动的抬起仍触发点击
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // True here means the caller last enabled the view, so a tap is delivered by hand; any
        // ACTION_MOVE after the down cancels it.
        if (!isEnabled() && lastEnabled) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isTouchMoved = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                isTouchMoved = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP && !isTouchMoved) {
                performClick();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        lastEnabled = enabled;
        super.setEnabled(enabled);
    }
}
