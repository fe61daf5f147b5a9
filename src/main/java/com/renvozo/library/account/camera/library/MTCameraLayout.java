/*
 * Hosts a camera preview view and a mask overlay, fits the preview into a configurable display
 * area, and forwards touch gestures to a callback. layoutDisplayArea derives displayArea from the
 * view size and from the PreviewParams margins, aspect ratio, alignment and offset. It then hands
 * that area to the inner PreviewCoverView, which masks everything outside it, snapping or
 * animating there. updateSurfaceRect scales the preview size so it covers displayArea and stores
 * the result in surfaceRect, which onLayout applies to the SurfaceView or TextureView child.
 * updateSurfaceRect dereferences previewParams and the callback, and layoutDisplayArea the
 * callback, so setPreviewParams and setCameraLayoutCallback must come before a size change
 * triggers them.
 */
package com.renvozo.library.account.camera.library;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.Keep;

import com.renvozo.library.account.camera.library.util.MTGestureDetector;

import account.sdk.util.ResourceIds;

public class MTCameraLayout extends ViewGroup implements MTGestureDetector.OnGestureListener {
    /**
     * Maps integer codes 0, 1 and 2 to the full-screen, 4:3 and 1:1 ratios; it is filled once in
     * the static block and shared by every instance.
     */
    public static final SparseArray<MTCamera.AspectRatio> aspectRatios = new SparseArray<>();

    static {
        aspectRatios.put(0, MTCamera.AspectRatio.FULL_SCREEN);
        aspectRatios.put(1, MTCamera.AspectRatio.RATIO_4_3);
        aspectRatios.put(2, MTCamera.AspectRatio.RATIO_1_1);
    }

    /**
     * Holds the display area from before the latest change; onSizeChanged resets it to the whole
     * view, and layoutDisplayArea copies the old displayArea into it before replacing it, so the
     * callback can compare old and new.
     */
    public final Rect previousDisplayArea = new Rect();
    /**
     * Region of this view, in its own pixels, where the preview shows unmasked; layoutDisplayArea
     * writes it, and updateSurfaceRect and getDisplayRectOnSurface read it.
     */
    public final Rect displayArea = new Rect();
    /**
     * 预览控件（SurfaceView/TextureView）的布局区域，根据预览尺寸和展示区域计算得出
     */
    public final Rect surfaceRect = new Rect();
    /**
     * On each size change viewBounds gets the new size and surfaceBounds the old size, both with
     * origin 0,0, and both go to onLayoutRectsChanged.
     */
    public final Rect viewBounds = new Rect();
    public final Rect surfaceBounds = new Rect();
    public final Paint editModePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read only when the cover is constructed in onAttachedToWindow, so changing it later does not
     * affect an existing cover.
     */
    public boolean previewCoverEnabled = true;
    public MTGestureDetector gestureDetector;
    /**
     * Cover drawable resource and its forced size; a width or height of 0 makes the cover use the
     * drawable's intrinsic size instead.
     */
    public int coverDrawableResId;
    public int coverWidth;
    public int coverHeight;
    public int maskColor;
    public int backgroundColor;
    public int animInterpolatorResId;
    public int aspectMode;
    public PreviewCoverView previewCover;
    public MTCamera.Size previewSize;
    public CameraLayoutCallback cameraLayoutCallback;
    public View previewView;
    /**
     * Optional second detector that receives every touch event alongside the built-in one.
     */
    public MTGestureDetector extraGestureDetector;
    /**
     * Gates the surface recalculation in onSizeChanged; set through setCameraOpened.
     */
    public boolean cameraOpened;
    public MTCamera.PreviewParams previewParams;
    public boolean fpsEnabled;

    /**
     * Frame rates drawn as text on the cover; they only change while fpsEnabled is true.
     */
    public long inputFps;
    public long outputFps;

    public MTCameraLayout(Context context) {
        this(context, null);
    }

    public MTCameraLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The gesture detector reports back to this object. When attrs is null, the cover fields keep
     * their zero defaults rather than the white mask and linear interpolator used as fallbacks
     * below.
     */
    public MTCameraLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new MTGestureDetector(context, this);
        if (isInEditMode()) {
            // A ViewGroup skips its own onDraw by default, so drawing is enabled in edit mode to
            // paint the display-area placeholder.
            setWillNotDraw(false);
        }
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, ResourceIds.cameraLayoutAttrs);
            // 每个属性先读取旧的属性索引，再用新的属性索引覆盖
            coverDrawableResId = arr.getResourceId(3, 0);
            coverDrawableResId = arr.getResourceId(9, coverDrawableResId);
            coverWidth = arr.getDimensionPixelOffset(5, 0);
            coverWidth = arr.getDimensionPixelOffset(11, coverWidth);
            coverHeight = arr.getDimensionPixelOffset(4, 0);
            coverHeight = arr.getDimensionPixelOffset(10, coverHeight);
            aspectMode = arr.getInt(0,
                    0);
            aspectMode = arr.getInt(6,
                    aspectMode);
            maskColor = arr.getColor(2,
                    Color.WHITE);
            maskColor = arr.getColor(12,
                    maskColor);
            backgroundColor = arr.getColor(1,
                    Color.TRANSPARENT);
            backgroundColor = arr.getColor(8,
                    backgroundColor);
            animInterpolatorResId = arr.getResourceId(7,
                    android.R.anim.linear_interpolator);
            // Recycling hands the TypedArray back to the framework, so no reads may follow it.
            arr.recycle();
        }
    }

    /**
     * surface是否出现变动
     */
    public boolean isSurfaceRectChanged() {
        // Runs the same computation as updateSurfaceRect without storing the result, so callers
        // can test whether a layout pass would move the surface. It dereferences previewParams,
        // which must be set first.
        Rect newSurfaceRect = new Rect();
        int previewWidth = 0, previewHeight = 0;
        // In edit mode without a preview size, a fixed 1080x1920 size is used; otherwise a missing
        // size leaves both dimensions at 0.
        if (previewSize != null) {
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
        } else if (isInEditMode()) {
            previewWidth = 1080;
            previewHeight = 1920;
        }
        // Dividing by the smaller ratio scales the preview so it covers the display area on both
        // axes and crops the longer side. Example: preview 1080x1920 and display 1080x1440 give
        // ratios 1 and 1.333, so the scale is 1 and the scaled size stays 1080x1920.
        float scale = Math.min((float) previewWidth / displayArea.width(),
                (float) previewHeight / displayArea.height());
        int scaleWidth = (int) (previewWidth / scale + 0.5f);
        int scaleHeight = (int) (previewHeight / scale + 0.5f);
        /**
         * 计算出全屏模式下的rectf
         */
        int left = displayArea.left, top = displayArea.top,
                right = left + scaleWidth, bottom = top + scaleHeight;
        // Centers horizontally; in the example hOffset is 0. A preview wider than the area gets a
        // negative left, which places the surface partly outside the view.
        int hOffset = (scaleWidth - displayArea.width()) / 2;
        left -= hOffset;
        right -= hOffset;
        int vOffset = 0;
        // 1: 顶部对齐，2: 底部对齐，其他: 居中
        if (previewParams.surfaceAlign != 1) {
            if (previewParams.surfaceAlign != 2) {
                vOffset = (scaleHeight - displayArea.height()) / 2;
            } else {
                vOffset = scaleHeight - displayArea.height();
            }
        }
        top -= vOffset;
        bottom -= vOffset;
        // The offset moves the surface down by surfaceOffsetY pixels before clamping.
        top += previewParams.surfaceOffsetY;
        bottom += previewParams.surfaceOffsetY;
        /**
         * 这里解释一下，竖直方向上超出屏幕范围，不可直接通过相减来计算，必须减去超出部分的举例。得到的top/bottom最终即为我们想要的完全显示的top和bottom
         * 否则会有异常出现
         */
        if (top > displayArea.top) {
            // Clamping shifts the whole rect and keeps its height, so the surface still covers the
            // display area vertically. Example: an offset of 300 moves the centered rect to
            // 60..1980; its top 60 lies below 0, so both edges move up by 60, giving 0..1920.
            bottom -= top - displayArea.top;
            top = displayArea.top;
        } else if (bottom < displayArea.bottom) {
            top -= bottom - displayArea.bottom;
            bottom = displayArea.bottom;
        }
        newSurfaceRect.set(left, top, right, bottom);
        // True when the computed rect differs from the stored one; surfaceRect itself is left
        // untouched.
        return !surfaceRect.equals(newSurfaceRect);
    }

    /**
     * 根据预览尺寸更新surface的布局区域
     */
    public void updateSurfaceRect() {
        // Without a preview child there is nothing to place, so surfaceRect keeps its old value.
        if (previewView == null) {
            return;
        }
        // The steps up to setting newSurfaceRect match isSurfaceRectChanged; the two must stay
        // identical, or the check would disagree with the update.
        Rect newSurfaceRect = new Rect();
        int previewWidth = 0, previewHeight = 0;
        if (previewSize != null) {
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
        } else if (isInEditMode()) {
            previewWidth = 1080;
            previewHeight = 1920;
        }
        float scale = Math.min((float) previewWidth / displayArea.width(),
                (float) previewHeight / displayArea.height());
        int scaleWidth = (int) (previewWidth / scale + 0.5f);
        int scaleHeight = (int) (previewHeight / scale + 0.5f);
        /**
         * 计算出全屏模式下的rectf
         */
        int left = displayArea.left, top = displayArea.top,
                right = left + scaleWidth, bottom = top + scaleHeight;
        int hOffset = (scaleWidth - displayArea.width()) / 2;
        left -= hOffset;
        right -= hOffset;
        int vOffset = 0;
        // 1: 顶部对齐，2: 底部对齐，其他: 居中
        if (previewParams.surfaceAlign != 1) {
            if (previewParams.surfaceAlign != 2) {
                vOffset = (scaleHeight - displayArea.height()) / 2;
            } else {
                vOffset = scaleHeight - displayArea.height();
            }
        }
        top -= vOffset;
        bottom -= vOffset;
        top += previewParams.surfaceOffsetY;
        bottom += previewParams.surfaceOffsetY;
        /**
         * 这里解释一下，竖直方向上超出屏幕范围，不可直接通过相减来计算，必须减去超出部分的举例。得到的top/bottom最终即为我们想要的完全显示的top和bottom
         * 否则会有异常出现
         */
        if (top > displayArea.top) {
            bottom -= top - displayArea.top;
            top = displayArea.top;
        } else if (bottom < displayArea.bottom) {
            top -= bottom - displayArea.bottom;
            bottom = displayArea.bottom;
        }
        newSurfaceRect.set(left, top, right, bottom);
        if (!surfaceRect.equals(newSurfaceRect)) {
            // A copy of displayArea fills the callback's third parameter, which is declared as the
            // current display area, so later changes to the field do not alter what the receiver
            // holds.
            Rect oRect = new Rect(displayArea);
            surfaceRect.set(newSurfaceRect);
            if (previewView != null) {
                // Requesting layout on the child makes this layout's onLayout run again, and
                // onLayout is where surfaceRect is applied to the preview view.
                previewView.requestLayout();
            }
            // A callback must be set; it is only called when the rect actually changed.
            cameraLayoutCallback.onSurfaceRectChanged(this, surfaceRect, oRect);
        }
    }

    public Rect getDisplayArea() {
        return displayArea;
    }

    public Point getDisplayAreaCenter() {
        return new Point(displayArea.centerX(), displayArea.centerY());
    }

    public int getDisplayAreaHeight() {
        return displayArea.height();
    }

    public int getDisplayAreaWidth() {
        return displayArea.width();
    }

    /**
     * 得到展示区域在surface rect中位置的比例 surfaceRect不一定完全等同于displayArea
     */
    public RectF getDisplayRectOnSurface() {
        // Returns the display area as fractions of surfaceRect, from 0 to 1 on each axis. Example:
        // surface 0,-240,1080,1680 and display 0,0,1080,1440 have equal widths, so left is 0 and
        // right is 1; vertically, top is 240/1920 = 0.125 and bottom is 1680/1920 = 0.875.
        float surfaceW = surfaceRect.width();
        float surfaceH = surfaceRect.height();
        float displayAreaW = displayArea.width();
        float displayAreaH = displayArea.height();
        float left = 0f, right = 1f;
        float top = 0f, bottom = 1f;
        int displayLeft = displayArea.left;
        int displayTop = displayArea.top;
        float l = displayLeft - surfaceRect.left;
        float t = displayTop - surfaceRect.top;
        float r = l + displayAreaW;
        float bm = t + displayAreaH;
        // When the sizes match on an axis, the full 0..1 range is kept without dividing.
        if (displayAreaW != surfaceW) {
            left = l / surfaceW;
            right = r / surfaceW;
        }
        if (displayAreaH != surfaceH) {
            top = t / surfaceH;
            bottom = bm / surfaceH;
        }
        return new RectF(left, top, right, bottom);
    }

    public int getMarginBottomOfDisplayArea() {
        // Distance from the display area's bottom edge to the bottom of this view.
        return getHeight() - (displayArea.bottom);
    }

    public int getMarginTopOfDisplayArea() {
        return displayArea.top;
    }

    public View getPreviewView() {
        return previewView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In edit mode no cover is added, so layoutDisplayArea returns early and onDraw paints the
        // placeholder instead. Otherwise a cover filling the whole layout is added on attach,
        // after any children inflated from XML, so it draws above the preview.
        if (!isInEditMode()) {
            previewCover = new PreviewCoverView(this.getContext(), maskColor, backgroundColor,
                    coverDrawableResId, coverWidth, coverHeight, animInterpolatorResId, aspectMode
            );
            LayoutParams lp = generateDefaultLayoutParams();
            lp.height = LayoutParams.MATCH_PARENT;
            lp.width = LayoutParams.MATCH_PARENT;
            addView(previewCover, lp);
        }
    }

    /**
     * Like the other gesture listener methods below, this passes straight to the callback, which
     * must be set.
     */
    @Override
    public void onCancel(PointF startPoint, MotionEvent endEvent) {
        cameraLayoutCallback.onCancel(startPoint, endEvent);
    }

    @Override
    public boolean onDoubleTap(MotionEvent down, MotionEvent up, MotionEvent last) {
        return cameraLayoutCallback.onDoubleTap(down, up, last);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return cameraLayoutCallback.onDown(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints the display area only in edit mode, to show where the camera image would appear;
        // the alpha is forced to opaque after the color is set.
        if (isInEditMode()) {
            editModePaint.setStyle(Paint.Style.FILL);
            editModePaint.setColor(0xAAAAAA);
            editModePaint.setAlpha(0xFF);
            canvas.drawRect(displayArea, editModePaint);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return cameraLayoutCallback.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return cameraLayoutCallback.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return cameraLayoutCallback.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return cameraLayoutCallback.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return cameraLayoutCallback.onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The preview view is placed at surfaceRect, which may extend past this view's edges, so
        // only the part inside the display area shows beneath the cover. Until the surface rect is
        // first computed it is empty, and the preview is not positioned here.
        if (previewView != null && !isInEditMode() && !surfaceRect.isEmpty()) {
            previewView.layout(surfaceRect.left, surfaceRect.top, surfaceRect.right, surfaceRect.bottom);
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every other child, the cover included, fills the whole layout; the cover masks the
            // preview rather than resizing it.
            if (child != previewView) {
                child.layout(0, 0, getWidth(), getHeight());
            }
        }
    }

    @Override
    public boolean onLongPress(MotionEvent event) {
        return cameraLayoutCallback.onLongPress(event);
    }

    @Override
    public boolean onLongPressUp(MotionEvent event) {
        return cameraLayoutCallback.onLongPressUp(event);
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        return cameraLayoutCallback.onMajorFingerDown(event);
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        return cameraLayoutCallback.onMajorFingerUp(event);
    }

    @Override
    public boolean onMajorScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
        return cameraLayoutCallback.onMajorScroll(down, move, distanceX, distanceY);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given, whatever their mode, and measures every child, the
        // preview included, at exactly that size; the preview's real position comes from onLayout.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            );
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return cameraLayoutCallback.onMinorFingerDown(event);
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return cameraLayoutCallback.onMinorFingerUp(event);
    }

    @Override
    public boolean onPinch(MTGestureDetector detector) {
        return cameraLayoutCallback.onPinch(detector);
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        return cameraLayoutCallback.onPinchBegin(detector);
    }

    @Override
    public void onPinchEnd(MTGestureDetector detector) {
        cameraLayoutCallback.onPinchEnd(detector);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The previous display area is reset to the whole view, so a change reported after a
        // resize is compared against the full view.
        previousDisplayArea.set(0, 0, w, h);
        viewBounds.set(0, 0, w, h);
        // surfaceBounds receives the old size, while viewBounds holds the new one.
        surfaceBounds.set(0, 0, oldw, oldh);
        viewBounds.set(0, 0, w, h);
        if (cameraLayoutCallback != null) {
            cameraLayoutCallback.onLayoutRectsChanged(this, viewBounds, surfaceBounds);
        }
        // The shared FULL_SCREEN ratio is given the shorter side as its width and the longer side
        // as its height, whatever the orientation.
        int min = Math.min(w, h);
        int max = Math.max(w, h);
        MTCamera.AspectRatio sAspectRatio = MTCamera.AspectRatio.FULL_SCREEN;
        sAspectRatio.setWidth(min);
        sAspectRatio.setHeight(max);
        // The display area is recomputed before the surface, because the surface rect is derived
        // from it.
        layoutDisplayArea();
        // The surface is recomputed only once the camera has been marked open through
        // setCameraOpened.
        if (cameraOpened) {
            updateSurfaceRect();
        }
    }

    /**
     * 布置展示区域的大小，需要根据配置确定surface占屏幕的位置
     */
    public void layoutDisplayArea() {
        // Needs both the cover and the params; before attach or before setPreviewParams it does
        // nothing, and a later size change calls it again.
        MTCamera.PreviewParams params = previewParams;
        final PreviewCoverView pc = previewCover;
        if (pc == null || params == null) {
            return;
        }
        Rect newDisplayArea = new Rect();
        int left = params.previewMarginLeft;
        int top = params.previewMarginTop;
        int right = getWidth() - params.previewMarginRight;
        int bottom = getHeight() - params.previewMarginBottom;
        int maxWidth = right - left;
        int maxHeight = bottom - top;
        // The ratio's value is used as height over width. Example: a 1080x2340 view with no
        // margins and a value of about 1.3333 gives a height of 1440, which fits in 2340, so the
        // width stays 1080; a value too large for the height fixes the height at maxHeight and
        // derives the width from it.
        float dar = params.aspectRatio.value();
        int height = (int) (maxWidth * dar + 0.5f);
        int width;
        if (height <= maxHeight) {
            width = maxWidth;
        } else {
            width = (int) (maxHeight / dar + 0.5f);
            height = maxHeight;
        }
        int nLeft, nTop, nRight, nBottom;
        // 1: 顶部对齐，2: 底部对齐，其他: 居中
        switch (params.previewAlign) {
            case 1:
                nTop = top;
                nBottom = nTop + height;
                nLeft = left + (maxWidth - width) / 2;
                nRight = nLeft + width;
                break;
            case 2:
                nBottom = bottom;
                nTop = bottom - height;
                nLeft = left + (maxWidth - width) / 2;
                nRight = nLeft + width;
                break;
            default:
                // In the example, centering gives nTop = (2340-1440)/2 = 450, so the display area
                // runs from 0,450 to 1080,1890.
                nLeft = (maxWidth - width) / 2 + params.previewMarginLeft;
                nTop = (maxHeight - height) / 2 + params.previewMarginTop;
                nRight = nLeft + width;
                nBottom = nTop + height;
                break;
        }
        // The vertical offset is applied before clamping, so an offset can push the area against
        // the margins but never past them.
        nTop += params.previewOffsetY;
        nBottom += params.previewOffsetY;
        // The area is shifted back inside the margins with its height kept. Example: an offset of
        // -500 moves the centered area to -50..1390; -50 lies above 0, so it becomes 0..1440.
        if (nTop < top) {
            nBottom += (top - nTop);
            nTop = top;
            //越界当做是上下边显示的
        } else if (nBottom > bottom) {
            nTop -= (nBottom - bottom);
            nBottom = bottom;
        }
        newDisplayArea.set(nLeft, nTop, nRight, nBottom);
        // Nothing happens when the area is unchanged, so repeated calls neither restart the
        // animation nor notify the callback again.
        if (!displayArea.equals(newDisplayArea)) {
            previousDisplayArea.set(displayArea);
            displayArea.set(newDisplayArea);
            // The cover starts with drawing disabled; drawing is enabled here, once there is an
            // area to mask.
            pc.setWillNotDraw(false);
            // startRect is the target: the animation moves currentRect from endRect at fraction 0
            // to startRect at fraction 1.
            pc.startRect.set(displayArea.left, displayArea.top, displayArea.right, displayArea.bottom);
            // A duration of 0, which the cover starts with and setAnimEnabled(false) sets, snaps
            // the mask and the centered drawable to the new area at once.
            if (pc.animator.getDuration() == 0) {
                pc.currentRect.set(pc.startRect);
                pc.endRect.set(pc.startRect);
                if (pc.drawable != null) {
                    int centerX = pc.currentRect.centerX();
                    int centerY = pc.currentRect.centerY();
                    //重置图片在展示区中心的位置
                    int dW = pc.drawableWidth == 0 ? pc.drawable.getIntrinsicWidth() : pc.drawableWidth;
                    int dH = pc.drawableHeight == 0 ? pc.drawable.getIntrinsicHeight() : pc.drawableHeight;
                    pc.drawable.setBounds(centerX - dW / 2, centerY - dH / 2, centerX + dW / 2,
                            centerY + dH / 2
                    );
                }
            } else {
                // Otherwise the animation runs from the current endRect to the new startRect;
                // onAnimationEnd then copies startRect into endRect, so the next change starts
                // from here.
                pc.animator.start();
            }
            pc.requestLayout();
            // A callback must be set; it receives the live displayArea and previousDisplayArea
            // fields, not copies.
            cameraLayoutCallback.onDisplayAreaChanged(this, displayArea, previousDisplayArea);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return cameraLayoutCallback.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent event) {
        cameraLayoutCallback.onShowPress(event);
    }

    @Override
    public void onSingleTap(MotionEvent downEvent, MotionEvent upEvent) {
        // Uses the down event's position; Rect.contains counts the left and top edges as inside
        // and the right and bottom edges as outside, and the callback is told in either case.
        int x = (int) downEvent.getX();
        int y = (int) downEvent.getY();
        boolean inArea = displayArea.contains(x, y);
        cameraLayoutCallback.onSingleTapInArea(downEvent, upEvent, inArea);
    }

    @Override
    public boolean onTap(MotionEvent down, MotionEvent up) {
        return cameraLayoutCallback.onTap(down, up);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every consumer sees each event, because a compound OR evaluates each call before
        // combining them; the result is true if any of them handled it. A callback must be set.
        boolean r = gestureDetector.onTouchEvent(event);
        if (extraGestureDetector != null) {
            r |= extraGestureDetector.onTouchEvent(event);
        }
        r |= cameraLayoutCallback.onCameraTouch(event);
        return r;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Any SurfaceView or TextureView child becomes the preview view, a later one replacing an
        // earlier one; the cover is a plain View and never matches.
        if (child instanceof SurfaceView || child instanceof TextureView) {
            previewView = child;
        }
    }

    public void setAnimEnabled(boolean enable) {
        if (previewCover != null) {
            // Switches the cover animation between its configured duration and 0; the cover's own
            // onSizeChanged also sets the duration back to 0.
            previewCover.animator.setDuration(enable ? previewCover.animDuration : 0);
        }
    }

    public void setCameraLayoutCallback(CameraLayoutCallback callback) {
        cameraLayoutCallback = callback;
    }

    public void setCameraOpened(boolean open) {
        cameraOpened = open;
    }

    public void setExtraGestureDetector(MTGestureDetector extraGestureDetector) {
        this.extraGestureDetector = extraGestureDetector;
    }

    /**
     * 更新输出帧率并刷新预览遮罩上的显示
     */
    public void setFps(long fps) {
        // Values are ignored unless the fps display is on; postInvalidate allows this to be called
        // off the UI thread.
        if (fpsEnabled) {
            outputFps = fps;
            if (previewCover != null) {
                previewCover.postInvalidate();
            }
        }
    }

    public void setFpsEnabled(boolean fpsEnabled) {
        this.fpsEnabled = fpsEnabled;
    }

    /**
     * Follows the same rules as setFps, for the input rate.
     */
    public void setInputFps(long fps) {
        if (fpsEnabled) {
            inputFps = fps;
            if (previewCover != null) {
                previewCover.postInvalidate();
            }
        }
    }

    /**
     * Takes effect only for a cover created after this call, since the cover's constructor reads
     * the flag.
     */
    public void setPreviewCoverEnabled(boolean enable) {
        previewCoverEnabled = enable;
    }

    /**
     * Only stores the params; layoutDisplayArea and updateSurfaceRect read them on their next run,
     * and nothing here triggers that run.
     */
    public void setPreviewParams(MTCamera.PreviewParams params) {
        previewParams = params;
    }

    public void setPreviewSize(MTCamera.Size size) {
        previewSize = size;
    }

    /**
     * Overlay that paints maskColor everywhere outside currentRect, draws the cover drawable
     * centered in it, and animates currentRect between rects with a 0..1 ValueAnimator; as an
     * inner class it reads the outer previewCoverEnabled, fpsEnabled and frame rates.
     */
    public class PreviewCoverView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        public final ValueAnimator animator;
        public Rect startRect;
        public Rect endRect;
        public Rect currentRect;
        public Paint maskPaint;
        public int maskColor;
        public int animDuration;
        /**
         * When true, the end of an animation hides the drawable and clears the background.
         */
        public boolean hideOnAnimationEnd;
        public int backgroundColor;
        public Drawable drawable;
        public int drawableWidth;
        public int drawableHeight;

        public PreviewCoverView(Context context,
                         int maskColor,
                         int backgroundColor,
                         int coverDrawableResId,
                         int coverWidth, int coverHeight, int animInterpolatorResId, int animDuration
        ) {
            super(context, null);
            this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.startRect = new Rect();
            this.endRect = new Rect();
            this.currentRect = new Rect();
            this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Drawing stays off until layoutDisplayArea first sets a display area.
            setWillNotDraw(true);
            this.maskColor = maskColor;
            this.animDuration = animDuration;
            this.backgroundColor = backgroundColor;
            // With the cover disabled, the background is transparent and the drawable hidden,
            // though onAnimationStart turns both back on.
            setBackgroundColor(previewCoverEnabled ? backgroundColor : Color.TRANSPARENT);
            Interpolator interpolator = AnimationUtils.loadInterpolator(context, animInterpolatorResId);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            // Starting at 0 means display-area changes snap at once until setAnimEnabled(true) is
            // called.
            animator.setDuration(0);
            animator.addListener(this);
            animator.addUpdateListener(this);
            this.drawableWidth = coverWidth;
            this.drawableHeight = coverHeight;
            // A missing resource, including an id of 0, leaves drawable null, and the cover then
            // draws only the mask.
            try {
                drawable = getResources().getDrawable(coverDrawableResId);
                if (drawable != null) {
                    drawable.setVisible(previewCoverEnabled, false);
                }
            } catch (Resources.NotFoundException ignored) {
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Making endRect equal to startRect sets the starting point of the next animation to
            // where this one finished.
            endRect.set(startRect);
            currentRect.set(startRect);
            if (drawable != null && hideOnAnimationEnd) {
                drawable.setVisible(false, false);
            }
            if (hideOnAnimationEnd) {
                setBackgroundColor(Color.TRANSPARENT);
            }
            this.invalidate();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (drawable != null) {
                drawable.setVisible(true, false);
            }
            setBackgroundColor(backgroundColor);
            this.invalidate();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each edge is blended linearly: at val 0.25, with endRect top 0 and startRect top
            // 450, the top becomes (int)(450*0.25) = 112.
            float val = (Float) animation.getAnimatedValue();
            currentRect.left = (int) (endRect.left + (startRect.left - endRect.left) * val);
            currentRect.right = (int) (endRect.right + (startRect.right - endRect.right) * val);
            currentRect.top = (int) (endRect.top + (startRect.top - endRect.top) * val);
            currentRect.bottom = (int) (endRect.bottom + (startRect.bottom - endRect.bottom) * val);

            if (drawable != null) {
                // The drawable's level follows progress over the standard 0..10000 range, and the
                // drawable is re-centered on every frame.
                drawable.setLevel((int) (10000 * val));
                int centerX = currentRect.centerX();
                int centerY = currentRect.centerY();
                int dW = drawableWidth == 0 ? drawable.getIntrinsicWidth() : drawableWidth;
                int dH = drawableHeight == 0 ? drawable.getIntrinsicHeight() : drawableHeight;
                drawable.setBounds(centerX - dW / 2, centerY - dH / 2, centerX + dW / 2,
                        centerY + dH / 2
                );
            }
            this.invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The color is reset on each draw because the fps text below turns the same paint red.
            maskPaint.setColor(maskColor);
            int width = getWidth();
            int height = getHeight();
            if (drawable != null && drawable.isVisible()) {
                drawable.draw(canvas);
            }
            // Four bands above, below, left and right of currentRect leave only currentRect
            // unmasked.
            canvas.drawRect(0, 0, width, currentRect.top, maskPaint);
            canvas.drawRect(0, currentRect.bottom, width, height, maskPaint);
            canvas.drawRect(0, 0, currentRect.left, height, maskPaint);
            canvas.drawRect(currentRect.right, 0, width, height, maskPaint);
            if (fpsEnabled) {
                maskPaint.setColor(Color.RED);
                maskPaint.setTextSize(35);
                // The text baselines sit 35 and 70 pixels below the top of currentRect, matching
                // the 35-pixel text size.
                canvas.drawText("Input FPS: " + inputFps, currentRect.left, currentRect.top + 35, maskPaint);
                canvas.drawText("Output FPS: " + outputFps, currentRect.left, currentRect.top + 70, maskPaint);
            }
        }

        @Override
        public void onSizeChanged(int w, int h, int oldW, int oldH) {
            super.onSizeChanged(w, h, oldW, oldH);
            // Any size change sets the animation duration back to 0. An empty endRect or
            // currentRect starts as the whole view, so before a display area is set nothing is
            // masked, and a first animation starts from full size.
            this.animator.setDuration(0);
            if (endRect.isEmpty()) {
                endRect.set(0, 0, w, h);
            }
            if (currentRect.isEmpty()) {
                currentRect.set(0, 0, w, h);
            }
        }
    }

    /**
     * Receives layout changes and the gestures reported by the detector; every method except
     * onLayoutRectsChanged is called without a null check, so an instance must be set before a
     * display change or a touch.
     */
    public interface CameraLayoutCallback {
        /**
         * 摄像头显示区域发生改变
         *
         * @param cameraLayout    cameralayout
         * @param displayArea     展示区域
         * @param oldDisplayArea 老展示区域
         */
        void onDisplayAreaChanged(MTCameraLayout cameraLayout, Rect displayArea, Rect oldDisplayArea);

        /**
         * surface 发生改变
         *
         * @param cameraLayout           camera
         * @param surfaceRect            新surface区域
         * @param displayArea 当前展示区域
         */
        void onSurfaceRectChanged(MTCameraLayout cameraLayout, Rect surfaceRect, Rect displayArea);

        /**
         * 单击事件
         *
         * @param downEvent 按下event
         * @param upEvent   松开时event
         * @param inner     是否在预览区域内部
         */
        void onSingleTapInArea(MotionEvent downEvent, MotionEvent upEvent, boolean inner);

        /**
         * viewBounds carries the new size and surfaceBounds the previous size, both taken from
         * onSizeChanged.
         */
        void onLayoutRectsChanged(MTCameraLayout cameraLayout, Rect viewBounds, Rect surfaceBounds);

        void onCancel(PointF startPoint, MotionEvent endEvent);

        boolean onPinch(MTGestureDetector detector);

        boolean onPinchBegin(MTGestureDetector detector);

        void onPinchEnd(MTGestureDetector detector);

        boolean onMinorFingerDown(MotionEvent event);

        void onShowPress(MotionEvent event);

        boolean onTap(MotionEvent down, MotionEvent up);

        boolean onLongPress(MotionEvent event);

        boolean onDown(MotionEvent event);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        boolean onMinorFingerUp(MotionEvent event);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onMajorScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY);

        @Keep
        boolean onMajorFingerDown(MotionEvent event);

        boolean onMajorFingerUp(MotionEvent event);

        boolean onDoubleTap(MotionEvent down, MotionEvent up, MotionEvent last);

        boolean onLongPressUp(MotionEvent event);

        /**
         * camera布局上的触摸事件
         */
        boolean onCameraTouch(MotionEvent event);
    }
}
