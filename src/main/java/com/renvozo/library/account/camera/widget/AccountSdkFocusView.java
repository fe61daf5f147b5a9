/*
 * Focus overlay that draws two concentric circles over the area the focus manager reports. A start
 * sets the in-progress colour and pulses the alpha between 0 and 255, reversing every 300 ms until
 * another callback. Success, cancel and failure stop the pulse and fade from 255 to 0.
 */
package com.renvozo.library.account.camera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.camera.library.focusmanager.MTCameraFocusManager;

public class AccountSdkFocusView extends View implements MTCameraFocusManager.FocusListener {

    public Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Runs without end, reversing direction, until another callback cancels it.
     */
    public ValueAnimator fadeInAnimator = ValueAnimator.ofInt(0, 255);
    public ValueAnimator fadeOutAnimator = ValueAnimator.ofInt(255, 0);

    public Rect focusRect = new Rect();

    public AccountSdkFocusView(Context context) {
        this(context, null);
        this.initAnimators();
    }

    public AccountSdkFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.initAnimators();
    }

    public AccountSdkFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAnimators();
    }

    @Override
    public void onFocusSuccess(Rect area) {
        // The area is copied, so later changes to the manager's focusArea do not move the drawn
        // circles.
        focusRect.set(area);
        focusPaint.setColor(getResources().getColor(R.color.account_camera_focus_success));
        fadeInAnimator.cancel();
        fadeOutAnimator.start();
    }

    @Override
    public void onFocusCanceled() {
        fadeInAnimator.cancel();
        // Cancel keeps the last rectangle and colour and only fades out.
        fadeOutAnimator.start();
    }

    @Override
    public void onFocusStart(Rect area) {
        focusRect.set(area);
        focusPaint.setColor(getResources().getColor(R.color.account_camera_focus_ing));
        fadeOutAnimator.cancel();
        fadeInAnimator.start();
    }

    @Override
    public void onFocusFailed(Rect area) {
        // Failure leaves focusRect as it was and changes only the colour before fading.
        focusPaint.setColor(getResources().getColor(R.color.account_camera_focus_fail));
        fadeInAnimator.cancel();
        fadeOutAnimator.start();
    }


    public final void initAnimators() {
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(5f);

        fadeInAnimator.setRepeatCount(ValueAnimator.INFINITE);
        fadeInAnimator.setRepeatMode(ValueAnimator.REVERSE);
        fadeInAnimator.setDuration(300);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the paint alpha from the animated value and redraws.
                focusPaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });

        fadeOutAnimator.setDuration(300);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                focusPaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // focusRect stays empty until the first start or success, so nothing is drawn before then.
        if (!this.focusRect.isEmpty()) {
            // For a 200-pixel-wide area, the radii are 100 and, by integer division, 33.
            int radius = focusRect.width() / 2;
            canvas.drawCircle(focusRect.centerX(), focusRect.centerY(), radius, focusPaint);
            canvas.drawCircle(focusRect.centerX(), focusRect.centerY(), radius / 3, focusPaint);
        }
    }
}
