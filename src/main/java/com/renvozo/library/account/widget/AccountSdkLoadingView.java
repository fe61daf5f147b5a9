/*
 * Draws a looping loader of six colored arcs on one shared oval, two each in pink, purple and
 * cyan. For each arc, setup builds two animators. One sweeps the arc's end angle from -90 to 270
 * degrees. A later one sweeps its start angle over the same range, so the arc grows to a full
 * circle and then shrinks away. The fade and delay animators have no update listeners and only
 * mark timing points in a single AnimatorSet. Animator listeners write the angle fields and onDraw
 * reads them, posting a Choreographer frame callback after each draw while animating is true. When
 * the set ends it resets the angles and restarts itself while animating stays true; stopAnimation
 * clears that flag, the listeners and the set.
 */
package com.renvozo.library.account.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import com.renvozo.library.account.util.AccountSdkLog;

import account.ui.LoadingFrameCallback;
import app.language.DensityUtils;
import com.renvozo.account.util.CommonUtils;

public class AccountSdkLoadingView extends View {

    /**
     * Inset in pixels applied to each side of the arc oval. It is static, so the first instance
     * computes it in setup and every later instance shares it; 0 means not yet computed.
     */
    public static int strokeInset = 0;

    /**
     * Oval that every arc is drawn on; it stays empty until onSizeChanged sets it from the view
     * size.
     */
    public RectF arcBounds = new RectF();

    /**
     * Read in onDraw and in the set's end listener. While it is true, each draw posts the next
     * frame callback and each end of the set starts it again.
     */
    public volatile boolean animating = false;

    //粉
    public float pinkStartAngle;
    /**
     * Angles are in degrees as drawArc takes them, where -90 is the top of the oval. Each arc
     * starts at its start angle and sweeps abs(end - start).
     */
    public float pinkEndAngle;
    //紫
    public float purpleStartAngle;
    public float purpleEndAngle;
    //蓝
    public float cyanStartAngle;
    public float cyanEndAngle;
    //粉2
    public float pinkStartAngle2;
    public float pinkEndAngle2;
    //紫2
    public float purpleStartAngle2;
    public float purpleEndAngle2;
    //蓝2
    public float cyanStartAngle2;
    public float cyanEndAngle2;

    /**
     * Posted from onDraw while animating; the per-frame work lives in LoadingFrameCallback, which
     * is given this view.
     */
    public Choreographer choreographer;
    public Choreographer.FrameCallback frameCallback;

    //粉
    public Paint pinkPaint;
    /**
     * Each color has two passes, the fields without and with the 2 suffix. In each pass, Arc
     * drives the end angle and Spin drives the start angle. Fade has no listener and only marks
     * when Spin may begin.
     */
    public ValueAnimator pinkArcAnimator;
    public ValueAnimator pinkFadeAnimator;
    public ValueAnimator pinkSpinAnimator;
    public ValueAnimator pinkArcAnimator2;
    public ValueAnimator pinkFadeAnimator2;
    public ValueAnimator pinkSpinAnimator2;
    //紫
    public Paint purplePaint;
    public ValueAnimator purpleArcAnimator;
    public ValueAnimator purpleFadeAnimator;
    public ValueAnimator purpleSpinAnimator;
    public ValueAnimator purpleArcAnimator2;
    public ValueAnimator purpleFadeAnimator2;
    public ValueAnimator purpleSpinAnimator2;
    //蓝
    public Paint cyanPaint;
    public ValueAnimator cyanArcAnimator;
    public ValueAnimator cyanFadeAnimator;
    public ValueAnimator cyanSpinAnimator;
    public ValueAnimator cyanArcAnimator2;
    public ValueAnimator cyanFadeAnimator2;
    public ValueAnimator cyanSpinAnimator2;

    /**
     * Runs every animator built in setup as one timed sequence; its end listener restarts it.
     */
    public AnimatorSet animatorSet;

    /**
     * Called by all three constructors. It must run before any draw, since onDraw uses the paints,
     * the bounds and the choreographer.
     */
    public final void setup(Context context) {
        // Only the first instance computes the inset; later ones reuse the static value even if
        // their context has a different density.
        if (strokeInset == 0) {
            strokeInset = DensityUtils.dpToPx(context, 4f);
        }
        choreographer = Choreographer.getInstance();
        frameCallback = new LoadingFrameCallback(this);

        // Starts every arc collapsed at -90 so the first frames draw zero-length sweeps.
        resetAngles();

        cyanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cyanPaint.setStrokeCap(Paint.Cap.ROUND);
        cyanPaint.setColor(Color.parseColor("#02C0F7"));
        cyanPaint.setStrokeWidth(12);
        cyanPaint.setStyle(Paint.Style.STROKE);

        cyanArcAnimator = new ValueAnimator();
        CommonUtils.setDecelerateInterpolator(cyanArcAnimator);
        cyanArcAnimator.setDuration(400);
        // Both cyan passes reuse this -90 to 270 range, one full clockwise turn from the top. The
        // listeners cast back to Float because the values are given as Float objects.
        Float cyanValueStart = -90f;
        Float cyanValueEnd = 270f;
        cyanArcAnimator.setObjectValues(cyanValueStart, cyanValueEnd);
        cyanArcAnimator.addUpdateListener(a -> cyanEndAngle = (Float) a.getAnimatedValue());

        cyanFadeAnimator = new ValueAnimator();
        cyanFadeAnimator.setFloatValues(0f, 1f);
        cyanFadeAnimator.setDuration(120);

        cyanSpinAnimator = new ValueAnimator();
        CommonUtils.setDecelerateInterpolator(cyanSpinAnimator);
        // Spin runs 40 ms longer than Arc and starts 120 ms later, once the fade ends. The start
        // angle therefore trails the end angle, and the arc shrinks back to nothing at 270.
        cyanSpinAnimator.setDuration(440);
        cyanSpinAnimator.setObjectValues(cyanValueStart, cyanValueEnd);
        cyanSpinAnimator.addUpdateListener(a -> cyanStartAngle = (Float) a.getAnimatedValue());

        cyanArcAnimator2 = new ValueAnimator();
        CommonUtils.setDecelerateInterpolator(cyanArcAnimator2);
        cyanArcAnimator2.setDuration(400);
        cyanArcAnimator2.setObjectValues(cyanValueStart, cyanValueEnd);
        cyanArcAnimator2.addUpdateListener(a -> cyanEndAngle2 = (Float) a.getAnimatedValue());

        cyanFadeAnimator2 = new ValueAnimator();
        cyanFadeAnimator2.setFloatValues(0f, 1f);
        // This fade is longer than the other five, so the second cyan pass holds its start angle
        // for 160 ms instead of 120.
        cyanFadeAnimator2.setDuration(160);

        cyanSpinAnimator2 = new ValueAnimator();
        CommonUtils.setDecelerateInterpolator(cyanSpinAnimator2);
        cyanSpinAnimator2.setDuration(440);
        cyanSpinAnimator2.setObjectValues(cyanValueStart, cyanValueEnd);
        cyanSpinAnimator2.addUpdateListener(a -> cyanStartAngle2 = (Float) a.getAnimatedValue());

        purplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        purplePaint.setStrokeCap(Paint.Cap.ROUND);
        purplePaint.setColor(Color.parseColor("#784FFF"));
        purplePaint.setStrokeWidth(12);
        purplePaint.setStyle(Paint.Style.STROKE);

        purpleArcAnimator = new ValueAnimator();
        CommonUtils.setDecelerateInterpolator(purpleArcAnimator);
        purpleArcAnimator.setDuration(400);
        Float purpleValueStart = -90f;
        Float purpleValueEnd = 270f;
        purpleArcAnimator.setObjectValues(purpleValueStart, purpleValueEnd);
        purpleArcAnimator.addUpdateListener(a -> purpleEndAngle = (Float) a.getAnimatedValue());

        purpleFadeAnimator = new ValueAnimator();
        purpleFadeAnimator.setFloatValues(0f, 1f);
        purpleFadeAnimator.setDuration(120);

        purpleSpinAnimator = new ValueAnimator();
        CommonUtils.setDecelerateInterpolator(purpleSpinAnimator);
        // The purple and pink spins last 480 ms, 40 ms longer than the cyan spins.
        purpleSpinAnimator.setDuration(480);
        purpleSpinAnimator.setObjectValues(purpleValueStart, purpleValueEnd);
        purpleSpinAnimator.addUpdateListener(a -> purpleStartAngle = (Float) a.getAnimatedValue());

        pinkArcAnimator = new ValueAnimator();
        CommonUtils.setDecelerateInterpolator(pinkArcAnimator);
        pinkArcAnimator.setDuration(400);
        Float pinkValueStart = -90f;
        Float pinkValueEnd = 270f;
        pinkArcAnimator.setObjectValues(pinkValueStart, pinkValueEnd);
        pinkArcAnimator.addUpdateListener(a -> pinkEndAngle = (Float) a.getAnimatedValue());

        pinkFadeAnimator = new ValueAnimator();
        pinkFadeAnimator.setFloatValues(0f, 1f);
        pinkFadeAnimator.setDuration(120);

        pinkSpinAnimator = new ValueAnimator();
        CommonUtils.setDecelerateInterpolator(pinkSpinAnimator);
        pinkSpinAnimator.setDuration(480);
        pinkSpinAnimator.setObjectValues(pinkValueStart, pinkValueEnd);
        pinkSpinAnimator.addUpdateListener(a -> pinkStartAngle = (Float) a.getAnimatedValue());

        pinkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pinkPaint.setStrokeCap(Paint.Cap.ROUND);
        pinkPaint.setColor(Color.parseColor("#F84990"));
        pinkPaint.setStrokeWidth(12);
        pinkPaint.setStyle(Paint.Style.STROKE);

        pinkArcAnimator2 = new ValueAnimator();
        CommonUtils.setDecelerateInterpolator(pinkArcAnimator2);
        pinkArcAnimator2.setDuration(400);
        pinkArcAnimator2.setObjectValues(pinkValueStart, pinkValueEnd);
        pinkArcAnimator2.addUpdateListener(a -> pinkEndAngle2 = (Float) a.getAnimatedValue());

        pinkFadeAnimator2 = new ValueAnimator();
        pinkFadeAnimator2.setFloatValues(0f, 1f);
        pinkFadeAnimator2.setDuration(120);

        pinkSpinAnimator2 = new ValueAnimator();
        CommonUtils.setDecelerateInterpolator(pinkSpinAnimator2);
        pinkSpinAnimator2.setDuration(480);
        pinkSpinAnimator2.setObjectValues(pinkValueStart, pinkValueEnd);
        pinkSpinAnimator2.addUpdateListener(a -> pinkStartAngle2 = (Float) a.getAnimatedValue());

        purpleArcAnimator2 = new ValueAnimator();
        CommonUtils.setDecelerateInterpolator(purpleArcAnimator2);
        purpleArcAnimator2.setDuration(400);
        purpleArcAnimator2.setObjectValues(purpleValueStart, purpleValueEnd);
        purpleArcAnimator2.addUpdateListener(a -> purpleEndAngle2 = (Float) a.getAnimatedValue());

        purpleFadeAnimator2 = new ValueAnimator();
        purpleFadeAnimator2.setFloatValues(0f, 1f);
        purpleFadeAnimator2.setDuration(120);

        purpleSpinAnimator2 = new ValueAnimator();
        CommonUtils.setDecelerateInterpolator(purpleSpinAnimator2);
        purpleSpinAnimator2.setDuration(480);
        purpleSpinAnimator2.setObjectValues(purpleValueStart, purpleValueEnd);
        purpleSpinAnimator2.addUpdateListener(a -> purpleStartAngle2 = (Float) a.getAnimatedValue());

        // Short animators that only delay the start of the other arcs
        ValueAnimator purpleDelay = new ValueAnimator();
        purpleDelay.setFloatValues(0f, 1f);
        purpleDelay.setDuration(40);
        ValueAnimator pinkDelay = new ValueAnimator();
        pinkDelay.setFloatValues(0f, 1f);
        pinkDelay.setDuration(80);
        // Timeline in ms from the set's start, traced from the rules below. Cyan 1: arc 0-400,
        // spin 120-560. Purple 1: arc 40-440, spin 160-640. Pink 2: arc 80-480, spin 200-680. Cyan
        // 2: arc 400-800, spin 560-1000. Pink 1: arc 440-840, spin 560-1040. Purple 2: arc
        // 480-880, spin 600-1080. One run therefore lasts 1080 ms.
        animatorSet = new AnimatorSet();
        // Each play(...).after(X) starts its group when X ends, so the later arcs are chained to
        // the end of an earlier arc rather than to a fixed delay.
        animatorSet.play(cyanArcAnimator).with(cyanFadeAnimator).with(purpleDelay).with(pinkDelay);
        animatorSet.play(cyanSpinAnimator).after(cyanFadeAnimator);
        animatorSet.play(purpleArcAnimator).with(purpleFadeAnimator).after(purpleDelay);
        animatorSet.play(purpleSpinAnimator).after(purpleFadeAnimator);
        animatorSet.play(pinkArcAnimator2).with(pinkFadeAnimator2).after(pinkDelay);
        animatorSet.play(pinkSpinAnimator2).after(pinkFadeAnimator2);
        animatorSet.play(cyanArcAnimator2).with(cyanFadeAnimator2).after(cyanArcAnimator);
        animatorSet.play(cyanSpinAnimator2).after(cyanFadeAnimator2);
        animatorSet.play(pinkArcAnimator).with(pinkFadeAnimator).after(purpleArcAnimator);
        animatorSet.play(pinkSpinAnimator).after(pinkFadeAnimator);
        animatorSet.play(purpleArcAnimator2).with(purpleFadeAnimator2).after(pinkArcAnimator2);
        animatorSet.play(purpleSpinAnimator2).after(purpleFadeAnimator2);

        // Restarting from the end listener loops the set. resetAngles runs first so the new run
        // does not begin from the angles left at 270.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animating) {
                    resetAngles();
                    animatorSet.start();
                }
            }
        });
    }

    public AccountSdkLoadingView(Context context) {
        super(context);
        setup(context);
    }

    public AccountSdkLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public AccountSdkLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Collapses all twelve angles to -90, which gives every arc a zero sweep in onDraw.
     */
    public final void resetAngles() {
        cyanStartAngle = -90;
        cyanEndAngle = -90;
        purpleStartAngle2 = -90;
        purpleEndAngle2 = -90;
        cyanStartAngle2 = -90;
        cyanEndAngle2 = -90;
        purpleStartAngle = -90;
        purpleEndAngle = -90;
        pinkStartAngle = -90;
        pinkEndAngle = -90;
        pinkStartAngle2 = -90;
        pinkEndAngle2 = -90;
    }

    /**
     * removeAllListeners clears Animator lifecycle listeners only. The angle update listeners
     * added in setup were registered through addUpdateListener and stay attached.
     */
    public final void removeCyanListeners() {
        if (cyanArcAnimator != null) {
            cyanArcAnimator.removeAllListeners();
        }
        if (cyanSpinAnimator != null) {
            cyanSpinAnimator.removeAllListeners();
        }
        if (cyanArcAnimator2 != null) {
            cyanArcAnimator2.removeAllListeners();
        }
        if (cyanSpinAnimator2 != null) {
            cyanSpinAnimator2.removeAllListeners();
        }
    }

    /**
     * Covers the first purple pass and the first pink pass, which the set starts when the first
     * purple arc ends.
     */
    public final void removePurpleListeners() {
        if (purpleArcAnimator != null) {
            purpleArcAnimator.removeAllListeners();
        }
        if (purpleSpinAnimator != null) {
            purpleSpinAnimator.removeAllListeners();
        }
        if (pinkArcAnimator != null) {
            pinkArcAnimator.removeAllListeners();
        }
        if (pinkSpinAnimator != null) {
            pinkSpinAnimator.removeAllListeners();
        }
    }

    /**
     * Covers the second pink pass and the second purple pass, which the set starts when the second
     * pink arc ends.
     */
    public final void removePinkListeners() {
        if (pinkArcAnimator2 != null) {
            pinkArcAnimator2.removeAllListeners();
        }
        if (pinkSpinAnimator2 != null) {
            pinkSpinAnimator2.removeAllListeners();
        }
        if (purpleArcAnimator2 != null) {
            purpleArcAnimator2.removeAllListeners();
        }
        if (purpleSpinAnimator2 != null) {
            purpleSpinAnimator2.removeAllListeners();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sweep is the absolute gap between the two angles; for example, end 200 and start 80
        // draw a 120-degree arc from 80. Later draws paint over earlier ones, in the order pink,
        // purple, cyan, then the second passes in the same order.
        canvas.drawArc(arcBounds, pinkStartAngle, Math.abs(pinkEndAngle - pinkStartAngle), false, pinkPaint);
        canvas.drawArc(arcBounds, purpleStartAngle, Math.abs(purpleEndAngle - purpleStartAngle), false, purplePaint);
        canvas.drawArc(arcBounds, cyanStartAngle, Math.abs(cyanEndAngle - cyanStartAngle), false, cyanPaint);
        canvas.drawArc(arcBounds, pinkStartAngle2, Math.abs(pinkEndAngle2 - pinkStartAngle2), false, pinkPaint);
        canvas.drawArc(arcBounds, purpleStartAngle2, Math.abs(purpleEndAngle2 - purpleStartAngle2), false, purplePaint);
        canvas.drawArc(arcBounds, cyanStartAngle2, Math.abs(cyanEndAngle2 - cyanStartAngle2), false, cyanPaint);
        // Once animating is false, no further frame callback is posted from here.
        if (animating) {
            choreographer.postFrameCallback(frameCallback);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 100 x 100 px view with a 12 px inset gets the oval (12, 12, 88, 88).
        arcBounds.set(strokeInset, strokeInset, w - strokeInset, h - strokeInset);
    }

    /**
     * The set's listeners are removed and animating is cleared before the set is cancelled.
     * Because of that order, the end event from cancel finds no restart listener.
     */
    public void stopAnimation() {
        resetAngles();
        animating = false;
        // Any exception from clearing the per-animator listeners is logged, and the finally block
        // still clears and cancels the set.
        try {
            removePinkListeners();
            removePurpleListeners();
            removeCyanListeners();
        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        } finally {
            if (animatorSet != null) {
                animatorSet.removeAllListeners();
                animatorSet.cancel();
            }
        }
    }
}
