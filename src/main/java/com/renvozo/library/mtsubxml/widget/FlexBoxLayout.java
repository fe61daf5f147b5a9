/*
 * Lays out children left to right in wrapping rows and centres each row horizontally. onMeasure
 * measures every visible child, records each row's used width in usedWidthByRow and sums the row
 * heights. onLayout reads that map and the saved content width to offset each row by half its free
 * space, so it depends on onMeasure having run first. Spacing values are in dp and are converted
 * through dpToPx, using the density captured in the constructor.
 */
package com.renvozo.library.mtsubxml.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger2;

public class FlexBoxLayout extends ViewGroup {

    public int horizontalSpace;//横间距
    public int verticalSpace;//竖间距

    // 记录每一行的宽度
    public Map<Integer, Integer> usedWidthByRow = new HashMap<>();
    public float density;
    /**
     * Width left for children after horizontal padding; it is set in onMeasure and reused by
     * onLayout for row centring.
     */
    public int viewContentWidth;
    /**
     * Fallback measured width used whenever the width spec is not EXACTLY.
     */
    public int screenWidth;

    public FlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * 转换为像素
     */
    public final int dpToPx(float value) {
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (value * this.density + 0.5f);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The map is rebuilt on every pass so that rows from an earlier measure do not shift the
        // layout.
        usedWidthByRow.clear();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        viewContentWidth = widthSize - getPaddingLeft() - getPaddingRight();

        Logger2.debug("FlexBoxLayout", "widthSize::" + widthSize);
        Logger2.debug("FlexBoxLayout", "mViewContentWidth::" + this.viewContentWidth);

        int height = 0;//自动计算的高
        int childCount = getChildCount();

        //记录每一行的宽
        int left = getPaddingLeft();


        int rowMaxHeight = 0;
        int usedWidthIndex = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A row's height is the tallest child so far, counting the child's own vertical
            // padding on top of its measured height.
            if (child.getMeasuredHeight()+ child.getPaddingTop() + child.getPaddingBottom() > rowMaxHeight) {
                rowMaxHeight =  (child.getMeasuredHeight() +  child.getPaddingTop() +child.getPaddingBottom());
            }
            // The horizontal gap is counted after each child.
            left += child.getMeasuredWidth() + dpToPx(horizontalSpace);

            if (height < rowMaxHeight) {
                height = rowMaxHeight;
            }

            Logger2.debug("FlexBoxLayout onMeasure", "i::" + i + ", left::: " + left+ ",usedWidthIndex:" + usedWidthIndex + ",usedWidth.get(usedWidthIndex)::" + usedWidthByRow.get(usedWidthIndex));

            // Worked example with 300px content, no padding, 100px children and a 20px gap:
            // children 0 and 1 push left to 120 and 240, so row 0 records 220. Child 2 reaches
            // 360, wraps, and starts row 1 at 100.
            if (left >= viewContentWidth) { //换行
                if (child instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) child;
                    // A child ViewGroup that wraps has its first child hidden; it needs at least
                    // one child, or getChildAt returns null and this throws.
                    viewGroup.getChildAt(0).setVisibility(View.GONE);
                }
                // No gap is added here, so the next child on the new row counts on from this width
                // alone.
                left = child.getMeasuredWidth();

                usedWidthIndex += 1;
                usedWidthByRow.put(usedWidthIndex, left);

                if (rowMaxHeight == 0) {
                    rowMaxHeight = child.getMeasuredHeight() + child.getPaddingTop() + child.getPaddingBottom();
                }


                // Height grows by the row height plus the vertical gap only when a wrap happens;
                // the last row counts only through the running maximum above.
                height +=  rowMaxHeight + dpToPx(verticalSpace);
                rowMaxHeight = 0;
                continue;
            }

            // The stored width leaves out the trailing gap added after the row's last child.
            usedWidthByRow.put(usedWidthIndex, left - dpToPx(horizontalSpace));
        }

        // An EXACTLY spec is used as given; AT_MOST and UNSPECIFIED take the screen width, and the
        // computed height plus vertical padding.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : screenWidth,
                heightMode == MeasureSpec.EXACTLY ? heightSize : height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // The first visible child starts one gap in from the left padding.
            int left = getPaddingLeft() + dpToPx(horizontalSpace);
            int top = getPaddingTop();

            int rowMaxHeight = 0;
            int childCount = getChildCount();
            int gone = 0;
            int usedWidthIndex = 0;
            // Index of the last visible child before a run of GONE children, so the next visible
            // child advances past that child's width.
            int goneIndexByRow = -1;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    if (i == 0) {
                        gone = 1;
                    }
                    if (goneIndexByRow == -1) {
                        if (i != 0) {
                            goneIndexByRow = i - 1;
                        }
                    }
                    continue;
                }
                // gone is 1 only when child 0 is GONE, so a first visible child at index 0 or 1
                // keeps the starting position without advancing.
                if (i > gone) {
                    child  = getChildAt(i);
                    View lastChild = getChildAt(i - 1);
                    if (lastChild.getVisibility() == View.GONE) {
                        lastChild = getChildAt(goneIndexByRow);
                        goneIndexByRow = -1;
                    }
                    if (lastChild.getVisibility() != View.GONE && lastChild.getMeasuredHeight() > rowMaxHeight) {
                        rowMaxHeight =  lastChild.getMeasuredHeight();
                    } else if (lastChild.getVisibility() == View.GONE) {
                        rowMaxHeight = child.getMeasuredHeight();
                    }
                    // Each visible child advances by the previous visible child's width plus one
                    // gap.
                    left += lastChild.getMeasuredWidth() + dpToPx(horizontalSpace);
                    // Wrapping here uses the laid-out width, so rows can split differently from
                    // onMeasure.
                    if (left + child.getMeasuredWidth()  >= getWidth() - getPaddingRight()- getPaddingLeft()) {

                        left = getPaddingLeft();
                        top += rowMaxHeight + dpToPx(verticalSpace);

                        rowMaxHeight = 0;

                        usedWidthIndex += 1;
                    }
                    Logger2.debug("FlexBoxLayout onLayout", "i::" + i + ", left::: " + left+ ",usedWidthIndex:" + usedWidthIndex + ",usedWidth.get(usedWidthIndex)::" + usedWidthByRow.get(usedWidthIndex) + ",child.getMeasuredWidth():" + child.getMeasuredWidth());
                }

                Integer usedWidth = usedWidthByRow.get(usedWidthIndex);
                // Rows are centred by splitting the free width, e.g. 300px content with 220px used
                // gives a 40px offset; a row missing from the map gets no offset.
                int offset = usedWidth == null ? 0 : (viewContentWidth - usedWidth) / 2;
                child.layout(left + offset,
                        top,
                        left + child.getMeasuredWidth() + offset,
                        top + child.getMeasuredHeight());


            }
        } catch (Throwable e) {
            // A failure is logged and the children not yet reached are not laid out in this pass.
            Logger2.log(Log.ERROR, "FlexBoxLayout", e, e.getMessage());
        }
    }


    /**
     * Takes dp. The value takes effect on the next measure and layout pass, as this setter does
     * not request one.
     */
    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }


    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }


}
