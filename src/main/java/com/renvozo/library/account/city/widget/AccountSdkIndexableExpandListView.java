/*
 * Adds a side index bar to an ExpandableListView, with a large preview of the touched section
 * drawn over the middle of the list. All state is kept on one SectionIndexOverlay object.
 * setFastScrollEnabled creates or drops it, setAdapter gives it the section labels, and
 * onSizeChanged gives it the bar rectangle and the view size. draw paints from those fields.
 * onTouchEvent turns touches on the bar into a section index and jumps the list there; other
 * touches go to fling detection and normal list scrolling.
 */
package com.renvozo.library.account.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.renvozo.account.util.CommonUtils;
import account.city.sidebar.SectionIndexOverlay;
import account.internal.AccountConfigs;
import app.language.DensityUtils;

public class AccountSdkIndexableExpandListView extends ExpandableListView {
    /**
     * isFastScrollEnabled reports only this flag. draw and onTouchEvent act on whether
     * fastScroller is non-null instead.
     */
    public boolean fastScrollEnabled = false;
    public SectionIndexOverlay fastScroller = null;
    public GestureDetector gestureDetector = null;
    /**
     * Gates only the painting in draw; onTouchEvent still handles touches on the bar while this is
     * false.
     */
    public boolean indexEnabled = true;

    public AccountSdkIndexableExpandListView(Context context) {
        super(context);
    }

    public AccountSdkIndexableExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSdkIndexableExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fastScroller != null) {
            fastScroller.lastTouchIndex = w;
            fastScroller.pendingIndex = h;
            RectF rectF;
            if (fastScroller.sections != null && fastScroller.sections.length > 0) {
                // Example: if dpToPx(17) returns 34, there are 26 sections and padding is 10,
                // totalHeight is 34*26+20 = 904.
                float totalHeight = DensityUtils.dpToPx(17.0F) * fastScroller.sections.length + fastScroller.padding * 2;
                float top = (fastScroller.pendingIndex - totalHeight) / 2;
                // With a height of 1200, top is (1200-904)/2 = 148, so the bar is a centred
                // 904-tall strip flush with the right edge. With a height of 800, top is negative
                // and the bar instead fills the height, inset by padding on every side.
                if (top > 0) {
                    rectF = new RectF(w - fastScroller.letterHeight, top, w,
                            top + totalHeight);
                } else {
                    rectF = new RectF(w - fastScroller.padding - fastScroller.letterHeight, fastScroller.padding,
                            w - fastScroller.padding, h - fastScroller.padding);
                }
            } else {
                // With no sections yet there is nothing to centre, so the bar takes the full
                // padded height.
                rectF = new RectF(w - fastScroller.padding - fastScroller.letterHeight, fastScroller.padding,
                        w - fastScroller.padding, h - fastScroller.padding);
            }
            fastScroller.sectionBounds = rectF;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (fastScroller != null && indexEnabled) {
            // index bar background
            Paint indexBarPaint = new Paint();
            indexBarPaint.setColor(fastScroller.getHighlightColor());
            indexBarPaint.setAlpha(0);
            indexBarPaint.setAntiAlias(true);
            float barRadius = fastScroller.density * 5.0F;
            canvas.drawRoundRect(fastScroller.sectionBounds, barRadius, barRadius, indexBarPaint);

            // preview of the selected section in the middle of the list
            if (fastScroller.sections != null && fastScroller.sections.length > 0
                    && fastScroller.selectedIndex >= 0) {
                // selectedIndex is -1 once the finger lifts, which skips the preview. Any other
                // value indexes sections directly, so it has to be below sections.length.
                Paint previewPaint = new Paint();
                previewPaint.setColor(Color.BLACK);
                previewPaint.setAlpha(0);
                previewPaint.setAntiAlias(true);
                previewPaint.setShadowLayer(3.0F, 0.0F, 0.0F, Color.argb(64, 0, 0, 0));

                Paint previewTextPaint = new Paint();
                previewTextPaint.setColor(AccountConfigs.getHighlightColorRes() > 0
                        ? CommonUtils.getColor(AccountConfigs.getHighlightColorRes())
                        : fastScroller.getHighlightColor());
                previewTextPaint.setAntiAlias(true);
                previewTextPaint.setTextSize(fastScroller.scaledDensity * 50.0F);

                float previewTextWidth = previewTextPaint.measureText(fastScroller.sections[fastScroller.selectedIndex]);
                float previewPaddingTotal = fastScroller.spacing * 2.0F;
                // ascent is negative, so descent minus ascent is the text height. The result
                // serves as both width and height, making the preview a square. Example: ascent
                // -46, descent 12 and spacing 10 give 12+20+46 = 78.
                float previewSize = previewTextPaint.descent() + previewPaddingTotal - previewTextPaint.ascent();
                // Centres the square on the view using the width and height that onSizeChanged
                // stored. For a width of 1080 and a side of 78, left is (1080-78)/2 = 501.
                float previewLeft = (fastScroller.lastTouchIndex - previewSize) / 2.0F;
                float previewTop = (fastScroller.pendingIndex - previewSize) / 2.0F;
                RectF previewRect = new RectF(previewLeft, previewTop, previewLeft + previewSize, previewTop + previewSize);
                float previewRadius = fastScroller.density * 5.0F;
                canvas.drawRoundRect(previewRect, previewRadius, previewRadius, previewPaint);
                // x centres the text in the square. The baseline sits spacing below the top plus
                // the ascent, and the whole text is shifted one pixel left and one pixel down.
                canvas.drawText(fastScroller.sections[fastScroller.selectedIndex],
                        (previewSize - previewTextWidth) / 2.0F + previewRect.left - 1.0F,
                        previewRect.top + fastScroller.spacing - previewTextPaint.ascent() + 1.0F,
                        previewTextPaint);
            }

            // section letters of the index bar
            Paint indexPaint = new Paint();
            indexPaint.setColor(fastScroller.getHighlightColor());
            indexPaint.setAlpha(255);
            indexPaint.setAntiAlias(true);
            indexPaint.setTextSize(fastScroller.scaledDensity * 11.0F);
            indexPaint.setFakeBoldText(true);
            if (fastScroller.sections != null && fastScroller.sections.length > 0) {
                // Each letter gets an equal slot of the padded bar height. For a bar 904 tall with
                // padding 10 and 26 sections, each slot is 884/26 = 34.
                float sectionHeight = (fastScroller.sectionBounds.height() - fastScroller.padding * 2.0F)
                        / fastScroller.sections.length;
                // Vertical offset that centres the text height inside one slot.
                float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2.0F;
                for (int i = 0; i < fastScroller.sections.length; i++) {
                    // Centres each letter across a width equal to the text size, measured from
                    // bounds.left. For a text size of 22 and a letter 14 wide, the offset is 4.
                    float paddingLeft = (indexPaint.getTextSize() - indexPaint.measureText(fastScroller.sections[i])) / 2.0F;
                    RectF bounds = fastScroller.sectionBounds;
                    // Baseline of letter i: the slot top (bar top plus padding plus i slots), then
                    // paddingTop, then minus the negative ascent.
                    canvas.drawText(fastScroller.sections[i], bounds.left + paddingLeft,
                            i * sectionHeight + (bounds.top + fastScroller.padding) + paddingTop - indexPaint.ascent(),
                            indexPaint);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (fastScroller != null) {
            // Every event first moves the overlay to the shown state, before the action is checked.
            fastScroller.setState(SectionIndexOverlay.STATE_SHOWN);
            boolean intercepted = false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (fastScroller.state != SectionIndexOverlay.STATE_HIDDEN
                            && fastScroller.isInside(ev.getX(), ev.getY())) {
                        fastScroller.setState(SectionIndexOverlay.STATE_SHOWN);
                        fastScroller.visible = true;
                        // The same index drives both the preview (through selectedIndex) and the
                        // list jump.
                        int index = fastScroller.sectionIndexAt(ev.getY());
                        fastScroller.selectedIndex = index;
                        if (fastScroller.indexer != null && fastScroller.listView != null) {
                            // The expandable flag picks the call: setSelection takes a flat list
                            // position, while setSelectedGroup takes a group index.
                            if (!fastScroller.expandable) {
                                ((ListView) fastScroller.listView).setSelection(index);
                            } else {
                                ((ExpandableListView) fastScroller.listView).setSelectedGroup(index);
                            }
                            // The event counts as consumed only when a jump happened. Otherwise it
                            // falls through to the gesture detector and the list's own scrolling.
                            intercepted = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // visible is set only by an ACTION_DOWN inside the bar. Resetting
                    // selectedIndex to -1 removes the preview on the next draw.
                    if (fastScroller.visible) {
                        fastScroller.visible = false;
                        fastScroller.selectedIndex = -1;
                    }
                    if (fastScroller.state == SectionIndexOverlay.STATE_SHOWN) {
                        fastScroller.setState(SectionIndexOverlay.STATE_HIDING);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move tracks the finger only while visible, that is, when the gesture began
                    // on the bar. Moves outside the bar fall through to normal scrolling.
                    if (fastScroller.visible
                            && fastScroller.isInside(ev.getX(), ev.getY())) {
                        int index = fastScroller.sectionIndexAt(ev
                                .getY());
                        fastScroller.selectedIndex = index;
                        if (fastScroller.indexer != null
                                && fastScroller.listView != null) {
                            if (!fastScroller.expandable) {
                                ((ListView) fastScroller.listView).setSelection(index);
                            } else {
                                ((ExpandableListView) fastScroller.listView).setSelectedGroup(index);
                            }
                            intercepted = true;
                        }
                    }
            }
            if (intercepted) {
                return true;
            }
        }
        // The detector is built on the first event the bar does not consume and is reused
        // afterwards.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onFling(MotionEvent m1, MotionEvent m2, float vX,
                                               float vY) { // show scrollbar on fling
                            // The listener checks fastScroller for null, since fast scroll may be
                            // disabled after the detector exists and a fling can still reach it.
                            if (fastScroller != null && fastScroller.state == SectionIndexOverlay.STATE_HIDDEN) {
                                // A fling while the bar is hidden starts showing it.
                                fastScroller.setState(SectionIndexOverlay.STATE_SHOWING);
                            } else if (fastScroller != null && fastScroller.state == SectionIndexOverlay.STATE_HIDING) {
                                fastScroller.setState(SectionIndexOverlay.STATE_HIDING);
                            }
                            return super.onFling(m1, m2, vX, vY);
                        }
                    });
        }
        // The detector sees each event for fling detection, then the list's normal handling runs
        // and its result is returned.
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Sections are filled only if the overlay already exists at this call. The cast needs
        // getSections to return an actual String[]; an Object[] holding strings still throws
        // ClassCastException.
        super.setAdapter(adapter);
        if (fastScroller != null && adapter instanceof SectionIndexer) {
            fastScroller.indexer = (SectionIndexer) adapter;
            fastScroller.sections = (String[]) fastScroller.indexer.getSections();
        }
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // Enabling again keeps the existing overlay. After a disable, a new overlay is created,
        // and this class does not carry over the sections set earlier by setAdapter.
        fastScrollEnabled = enabled;
        if (enabled) {
            if (fastScroller != null) {
                return;
            }
            fastScroller = new SectionIndexOverlay(getContext(), this, true);
        } else {
            if (fastScroller == null) {
                return;
            }
            // An overlay left shown is moved to hiding before it is dropped.
            if (fastScroller.state == SectionIndexOverlay.STATE_SHOWN) {
                fastScroller.setState(SectionIndexOverlay.STATE_HIDING);
            }
            // Once this is null, draw and onTouchEvent skip all bar logic.
            fastScroller = null;
        }
    }

}
