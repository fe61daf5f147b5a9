/*
 * Text view that can take the session's button or cancel-button text color, chosen by an XML type
 * attribute, and shows its press and disabled states through alpha. drawableStateChanged,
 * setEnabled and onStateChanged all recompute alpha through getCurrentAlpha. lastEnabled records
 * only explicit setEnabled calls, so dispatchTouchEvent can still deliver clicks while
 * onStateChanged has disabled the view.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import account.internal.AccountUiClient;
import account.session.AccountSession;
import account.sdk.util.ResourceIds;
import account.ui.StateChangeListener;

public final class AccountCustomPressedTextView extends AppCompatTextView implements StateChangeListener {

    /**
     * 字色类型：0 保持XML字色；1 使用按钮字色；2 使用取消按钮字色
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SELECTED_MAIN_ENABLE_GRAY_DISABLE = 1;
    private static final int TYPE_SELECTED_GRAY_ENABLE_MAIN_DISABLE = 2;

    /**
     * Alpha used while pressed or disabled; the second buttonAttrs entry can override the 0.6
     * default.
     */
    public float pressedAlpha = 0.6f;
    public boolean touchMoved;
    /**
     * Enabled state from construction or from this class's setEnabled; onStateChanged leaves it
     * unchanged.
     */
    public boolean lastEnabled;

    public AccountCustomPressedTextView(Context context) {
        this(context, null, 0);
    }

    public AccountCustomPressedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountCustomPressedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attribute set, neither the type nor pressedAlpha is read and no session color is
        // applied.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.buttonAttrs);
            // The type comes from the first buttonAttrs entry; an unknown value falls to default
            // and keeps the XML color.
            int type = a.getInt(0, TYPE_NORMAL);
            pressedAlpha = a.getFloat(1, pressedAlpha);

            int color;
            switch (type) {
                case TYPE_SELECTED_MAIN_ENABLE_GRAY_DISABLE: {
                    AccountUiClient sessionData = AccountSession.getSessionData();
                    if (sessionData != null) {
                        color = sessionData.buttonTextColor;
                        if (color != 0) {
                            setTextColor(context.getColor(color));
                        }
                    }
                    break;
                }
                case TYPE_SELECTED_GRAY_ENABLE_MAIN_DISABLE: {
                    AccountUiClient sessionData = AccountSession.getSessionData();
                    if (sessionData != null) {
                        color = sessionData.cancelButtonTextColor;
                        if (color != 0) {
                            setTextColor(context.getColor(color));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            a.recycle();
        }
        lastEnabled = isEnabled();
    }

    /**
     * Full opacity only when enabled and not pressed; pressed and disabled views share
     * pressedAlpha, which is 0.6 by default.
     */
    private float getCurrentAlpha() {
        return isEnabled() && !isPressed() ? 1f : pressedAlpha;
    }

    @Override
    public void onStateChanged(boolean isStart) {
        // Enables on true (the caller's input is complete) and disables on false, like
        // AccountCustomButton, without touching lastEnabled, then refreshes alpha.
        super.setEnabled(isStart);
        setAlpha(getCurrentAlpha());
    }

    // 仅视觉上被禁用时，未移动的抬起仍触发点击
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Tracks the gesture only while onStateChanged has disabled the view; a down followed by
        // an up with no move in between calls performClick. The super call still runs, so normal
        // disabled handling continues.
        if (!isEnabled() && lastEnabled) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchMoved = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touchMoved = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP && !touchMoved) {
                performClick();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Press and enabled changes refresh the drawable state, so alpha follows them here.
        setAlpha(getCurrentAlpha());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        lastEnabled = enabled;
        setAlpha(getCurrentAlpha());
    }
}
