/*
 * An image view that dims itself to 60% opacity while pressed or disabled and is fully opaque
 * otherwise.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class PressedImageView extends ImageView {
    public PressedImageView(Context context) {
        this(context, null);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float getCurrentAlpha() {
        return (isEnabled() && !isPressed()) ? 1.0f : 0.6f;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed changes arrive through drawableStateChanged and enable changes through
        // setEnabled below, so alpha follows both.
        setAlpha(getCurrentAlpha());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(getCurrentAlpha());
    }
}
