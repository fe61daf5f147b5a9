/*
 * Draws a column of section strings along the right edge and, while a finger is on it, a large
 * preview of the touched section in the centre. setSections and changed layouts recompute
 * indexBarRect, which both drawing and hit testing read. Touches inside the column map y to a
 * section through getSectionAt. The section is stored in currentLetter, passed to the listener's
 * scrollToLetter, and frameCallback is posted to the Choreographer. Lifting or cancelling the
 * touch clears currentLetter, so draw stops showing the preview.
 */
package com.renvozo.library.account.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import account.internal.AccountConfigs;
import app.account.listener.SideBarLetterListener;
import account.ui.SideBarRedrawCallback;
import com.renvozo.account.util.CommonUtils;
import app.language.DensityUtils;
import base.common.math.helper.MathHelper;

public final class AccountSideBar extends View {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Section under the finger; an empty string means no preview is drawn.
     */
    public String currentLetter;
    /**
     * Set by a down event inside the column; move events are tracked only while it is true.
     */
    public boolean isTouching;

    // currentLetter字符的上下左右padding
    public final int sectionTextPadding;

    // indexBar的宽度
    public final int indexBarPadding;

    // indexBar上下预留的空间
    public final int indexbarMargin;

    /**
     * Bounds of the index column in view pixels; empty until the first layout or setSections call.
     */
    public Rect indexBarRect;

    public final float density;

    public final float scaledDensity;

    public ArrayList<String> sections;

    public OnTouchingLetterChangedListener touchingLetterListener;

    /**
     * Each change of currentLetter or sections posts frameCallback here for the next frame.
     */
    public final Choreographer choreographer;
    public final Choreographer.FrameCallback frameCallback;

    public AccountSideBar(Context context) {
        this(context, null);
    }

    public AccountSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currentLetter = "";
        indexBarPadding = DensityUtils.dpToPx(16.0F);
        indexbarMargin = DensityUtils.dpToPx(6.0F);
        sectionTextPadding = DensityUtils.dpToPx(5.0F);
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        choreographer = Choreographer.getInstance();
        frameCallback = new SideBarRedrawCallback(this);
        indexBarRect = new Rect();
        sections = new ArrayList<>();
    }

    private int getAlphaColor() {
        final int color;
        if (AccountConfigs.getTitleBarColor() > 0) {
            color = CommonUtils.getColor2(AccountConfigs.getTitleBarColor());
        } else {
            // Fixed fallback when no positive title bar colour is configured.
            color = Color.parseColor("#747ed6");
        }
        return color;
    }

    /**
     * Uses the same configured colour as getAlphaColor and falls back to it, so the preview text
     * and the index letters share one colour.
     */
    private int getSuspensionColor() {
        final int color;
        if (AccountConfigs.getTitleBarColor() > 0) {
            color = CommonUtils.getColor2(AccountConfigs.getTitleBarColor());
        } else {
            color = getAlphaColor();
        }
        return color;
    }

    /**
     * Horizontally only the left edge is checked, so any x at or right of it counts; vertically
     * both bounds are inclusive.
     */
    public final boolean isInsideIndexBar(float x, float y) {
        return x >= indexBarRect.left &&
                y >= indexBarRect.top &&
                y <= indexBarRect.top + indexBarRect.height();
    }

    /**
     * The ends of the column, margins included, clamp to the first or last section. Between them,
     * y is split into equal slots by integer division. Example: top 354, height 291, margin 18 and
     * 5 sections give slots of (291 - 36) / 5 = 51 px; y 460 is 88 px in, which maps to index 1.
     */
    public final String getSectionAt(int y) {

        // An empty list yields an empty string, which onTouchEvent stores as currentLetter, so no
        // preview is shown.
        if (sections.size() == 0) {
            return "";
        }

        if (y < indexBarRect.top + indexbarMargin) {
            return sections.get(0);
        } else if (y >= indexBarRect.top + indexBarRect.height() - indexbarMargin) {
            return sections.get(sections.size() - 1);
        } else {
            int height = y - indexBarRect.top - indexbarMargin;
            int itemHeight = (indexBarRect.height() - indexbarMargin * 2) / sections.size();
            return sections.get(height / itemHeight);
        }
    }

    /**
     * Centres a column of 17 dp per section plus a margin above and below. When that does not fit,
     * the column spans the full height minus the margins and is inset from the right by the
     * margin. Example: 5 sections at 51 px and an 18 px margin need 291 px; in a 1000 px tall view
     * the top is (1000 - 291) / 2 = 354.
     */
    public final void updateIndexBarRect() {
        final int w = getWidth();
        final int h = getHeight();
        if (!sections.isEmpty()) {
            final int indexbarItemHeight = DensityUtils.dpToPx(17.0F);
            final int sectionsHeight = sections.size() * indexbarItemHeight;
            final int indexbarHeight = sectionsHeight + indexbarMargin * 2;
            final int paddingTop = (h - indexbarHeight) / 2;
            if (paddingTop > 0) {
                indexBarRect = new Rect(w - indexBarPadding, paddingTop, w, paddingTop + indexbarHeight);
            } else {
                indexBarRect = new Rect(w - indexbarMargin - indexBarPadding, indexbarMargin, w - indexbarMargin, h - indexbarMargin);
            }
        } else {
            indexBarRect = new Rect(w - indexbarMargin - indexBarPadding, indexbarMargin, w - indexbarMargin, h - indexbarMargin);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // draw current section
        if (currentLetter.length() > 0) {
            // Alpha is set to 0 after the colour, so the rounded box is filled fully transparent.
            final Paint letterPaint = new Paint();
            letterPaint.setColor(Color.BLACK);
            letterPaint.setAlpha(0);
            letterPaint.setAntiAlias(true);
            // 设置投影效果
            letterPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

            final Paint suspensionPaint = new Paint();
            suspensionPaint.setColor(getSuspensionColor());
            suspensionPaint.setAntiAlias(true);
            // The preview uses 50 sp text. boxSide is the text height plus padding on both sides,
            // giving a square centred in the view.
            suspensionPaint.setTextSize(50 * scaledDensity);
            float textWidth = suspensionPaint.measureText(currentLetter);
            float padding = sectionTextPadding * 2;
            float boxSide = (suspensionPaint.descent() + padding) - suspensionPaint.ascent();
            RectF rect = new RectF(
                    (getWidth() - boxSide) / 2,
                    (getHeight() - boxSide) / 2,
                    MathHelper.divideAndOffset(getWidth(), boxSide, 2.0f, boxSide),
                    MathHelper.divideAndOffset(getHeight(), boxSide, 2.0f, boxSide));
            canvas.drawRoundRect(rect, 5 * density, 5 * density, letterPaint);
            float left = rect.left;
            // The baseline sits sectionTextPadding plus the ascent's height below the box top.
            canvas.drawText(currentLetter, MathHelper.divideAndOffset(boxSide, textWidth, 2.0f, left) - 1,
                    rect.top + sectionTextPadding - suspensionPaint.ascent() + 1, suspensionPaint);
        }

        final Paint paint = new Paint();
        paint.setColor(getAlphaColor());
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        // Index letters use 11 sp bold text at full opacity, whatever the touch state.
        paint.setTextSize(11 * scaledDensity);
        paint.setFakeBoldText(true);

        // draw a index bar
        if (!sections.isEmpty()) {
            // The slot height uses the same division as getSectionAt, so drawn letters line up
            // with hit testing. Each baseline is the slot top plus half the leftover space minus
            // the ascent, centring the letter vertically.
            final int charHeight = (indexBarRect.height() - indexbarMargin * 2) / sections.size();
            final float textHeight = paint.descent() - paint.ascent();
            float space = charHeight - textHeight;
            float middle = space / 2f;
            for (int index = 0, size = sections.size(); index < size; ++index) {
                // Centres the letter within a width equal to the text size, starting at the
                // column's left edge.
                float horizontal = (paint.getTextSize() - paint.measureText(sections.get(index))) / 2;
                canvas.drawText(
                        sections.get(index),
                        indexBarRect.left + (horizontal),
                        indexBarRect.top + index * charHeight + indexbarMargin + middle - paint.ascent(),
                        paint);
            }
        }
    }

    /**
     * Returns the on touching letter changed listener.
     */
    public final OnTouchingLetterChangedListener getOnTouchingLetterChangedListener() {
        return touchingLetterListener;
    }

    /**
     * Returns the sections.
     */
    public final ArrayList<String> getSections() {
        return sections;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The column depends on width and height, so it is recomputed only when the layout
        // actually changed.
        if (changed) {
            updateIndexBarRect();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        String section;
        OnTouchingLetterChangedListener listener;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInsideIndexBar(ev.getX(), ev.getY())) {
                    isTouching = true;

                    section = getSectionAt((int) ev.getY());
                    currentLetter = section;
                    listener = touchingLetterListener;
                    // The listener must also implement SideBarLetterListener, or this cast throws
                    // ClassCastException.
                    if (listener != null) {
                        ((SideBarLetterListener) listener).scrollToLetter(section);
                    }

                    // frameCallback is posted after each letter change so the next frame runs it.
                    choreographer.postFrameCallback(frameCallback);

                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouching) {
                    if (isInsideIndexBar(ev.getX(), ev.getY())) {
                        section = getSectionAt((int) ev.getY());
                        currentLetter = section;
                        listener = touchingLetterListener;
                        if (listener != null) {
                            ((SideBarLetterListener) listener).scrollToLetter(section);
                        }

                        choreographer.postFrameCallback(frameCallback);

                        return true;
                    } else {
                        // A move that leaves the column is not consumed, but isTouching stays set,
                        // so moving back inside resumes tracking.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Up and cancel are handled alike: the preview letter is cleared and the event
                // still goes on to View.onTouchEvent.
                currentLetter = "";
                choreographer.postFrameCallback(frameCallback);
                break;
            case MotionEvent.ACTION_CANCEL:
                currentLetter = "";
                choreographer.postFrameCallback(frameCallback);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }



    /**
     * Sets the on touching letter changed listener.
     */
    public final void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener mOnTouchingLetterChangedListener) {
        touchingLetterListener = mOnTouchingLetterChangedListener;
    }



    /**
     * Sets the sections.
     */
    public final void setSections(ArrayList<String> sections) {
        // The caller's list itself is kept, not copied. The rect is recomputed at once, so hit
        // tests and drawing use the new count before the next layout.
        this.sections = sections;

        updateIndexBarRect();
        choreographer.postFrameCallback(frameCallback);
    }

    /**
     * For the sections.
     */
    public interface OnTouchingLetterChangedListener {

    }
}
