/*
 * Shows a bitmap under a transform matrix, dims everything outside a rounded crop box with a mask
 * color and strokes the box border. onSizeChanged sizes the crop box from the padding and aspect
 * ratio, then fitBitmap scales and centres the image; setBitmap repeats the fit once a size is
 * known. One finger drags and two fingers pinch, and each move rebuilds bitmapMatrix from the
 * matrix saved at gesture start. On release, onTouchEvent works out a correction that keeps the
 * image within the maximum scale and covering the box. startAnimation jumps bitmapMatrix to that
 * final state, while onDraw replays the movement from animStartMatrix over animDuration ms with
 * touch blocked until it ends.
 */
package com.renvozo.library.account.photocrop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.account.util.AccountSdkLog;

import lib.core.base.helper.MathUtils;
import account.sdk.util.ResourceIds;
import com.renvozo.account.util.CommonUtils;

/**
 * 原则上照片始终不能露出来裁切框,不允许产生白边
 */
public class AccountSdkPhotoCropView extends View {
    /**
     * 没有手势动作
     */
    private static final int TOUCH_MODE_NONE = 0;
    /**
     * 拖动模式
     */
    private static final int TOUCH_MODE_DRAG = 1;
    /**
     * 手指在屏幕上的个数,大于=2为缩放
     */
    private static final int TOUCH_MODE_ZOOM = 2;

    /**
     * Length in milliseconds; startAnimation divides the distances and the scale change by it to
     * get per-millisecond speeds.
     */
    private static final int ANIM_DURATION = 130;

    /**
     * Assigning this field directly skips fitBitmap, unlike setBitmap.
     */
    public Bitmap bitmap;

    /**
     * 触摸事件涉及的点
     * 操作模式
     */
    public int touchMode = TOUCH_MODE_NONE;
    /**
     * 记录刚按下的位置
     */
    public PointF touchDownPoint = new PointF();
    /**
     * 缩放的中心点
     */
    public PointF scalePivot = new PointF();
    /**
     * 初始的两指间距
     */
    public float initialSpacing = 1f;

    /**
     * Set only in onSizeChanged, so both stay zero before the first layout.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * 这个变量是在onSizeChange执行之后才为true
     */
    public boolean sizeChanged = false;

    /**
     * 用于描述当前的图像信息,包括图片的起始位置,图片的宽度和高度,图片的缩放值
     */
    public float[] matrixValues = new float[9];
    /**
     * 记录图片的移动和缩放
     */
    public Matrix bitmapMatrix = new Matrix();
    /**
     * 手势开始时Matrix的缓存
     */
    public Matrix savedMatrix = new Matrix();
    /**
     * 视图中心位置
     */
    public PointF viewCenter = new PointF();
    /**
     * 图片中心位置
     */
    public PointF bitmapCenter = new PointF();

    /**
     * 图片当前的平移位置，每次触摸事件结束都要更新,依赖bitmapMatrix
     */
    public float bitmapX;
    public float bitmapY;
    /**
     * 图片居中时的起点
     */
    public float bitmapLeft;
    public float bitmapTop;
    /**
     * 图片当前的宽度和高度
     */
    public float bitmapWidth;
    public float bitmapHeight;
    /**
     * 图片当前的缩放值，每次触摸事件结束都要更新
     */
    public float bitmapScale = 1;
    /**
     * 允许的最大缩放值
     */
    public float maxScale = 1;
    /**
     * 标志当前是否正在对图像做过渡动画
     */
    public boolean animating = false;
    /**
     * animStartMatrix holds bitmapMatrix as it was when an animation began; animMatrix is rebuilt
     * from it on every frame.
     */
    public Matrix animStartMatrix = new Matrix();
    public Matrix animMatrix = new Matrix();
    /**
     * 动画开始的时间
     */
    public long animStartTime = -1;

    /**
     * 动画的时长
     */
    public long animDuration = ANIM_DURATION;
    /**
     * 是否禁用触摸
     */
    public boolean touchBlocked = false;
    /**
     * 按照每毫秒平移的x距离
     */
    public float scrollSpeedX;
    /**
     * 按照每毫秒平移的y距离
     */
    public float scrollSpeedY;
    /**
     * 按照每一毫秒缩放的步进值
     */
    public float zoomSpeed;
    /**
     * 裁剪框的边框画笔
     */
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These defaults are overwritten by initAttributes whenever attributes are supplied.
     */
    public int borderWidth = 2;
    public int clipBoxPadding = 0;
    public float clipBoxRadius = 0f;
    /**
     * Zero means no mask is drawn, because onDraw skips drawColor; with attributes present the
     * fallback is a translucent black.
     */
    public int maskColor = 0;
    /**
     * 裁剪框的宽高比
     */
    public float clipBoxRatio = 1f;

    /**
     * Holds the same rounded rectangle as cropRect, rebuilt in onSizeChanged, so that onDraw can
     * paint the mask everywhere except inside the box.
     */
    public Path clipPath = new Path();
    public RectF cropRect = new RectF();

    /**
     * Both constructors go through initAttributes; only the one with an AttributeSet reads styled
     * attributes.
     */
    public AccountSdkPhotoCropView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public AccountSdkPhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * 确定图像初始化情况，图像的宽度和高度一定要填满
     */
    public final void fitBitmap() {
        if (!CommonUtils.isBitmapValid(bitmap)) {
            return;
        }
        bitmapMatrix.reset();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The larger of the width ratio and the crop-height ratio is used so that both dimensions
        // cover. Example: view 1080x1920 with a 1080-high box and a 2000x1000 bitmap gives 0.54
        // and 1.08, so the scale is 1.08, the image is 2160x1080, left is 540-1080 = -540 and top
        // is 960-540 = 420, level with the box top.
        float viewRatio = viewWidth * 1f / bitmapWidth;
        // The view height, later replaced by the crop box height once that is known.
        float targetHeight = 1f * viewHeight;
        // cropRect has zero height until onSizeChanged has run, and in that case the view height
        // is used instead.
        if (cropRect != null && cropRect.height() > 0) {
            targetHeight = cropRect.height() * 1f;
        }
        float initializeScaleFactor = Math.max(viewRatio, targetHeight / bitmapHeight);
        //设置图片最大可以被放大3倍
        maxScale = 3 * initializeScaleFactor;
        //把图片放在裁剪框的中间
        viewCenter.set(viewWidth / 2, viewHeight / 2);
        bitmapMatrix.postScale(initializeScaleFactor, initializeScaleFactor);
        this.bitmapWidth = bitmap.getWidth() * initializeScaleFactor;
        this.bitmapHeight = bitmap.getHeight() * initializeScaleFactor;
        bitmapLeft = viewWidth / 2 - this.bitmapWidth / 2;
        bitmapTop = viewHeight / 2 - this.bitmapHeight / 2;
        bitmapMatrix.postTranslate(bitmapLeft, bitmapTop);
        // postInvalidate only schedules a redraw and may be called off the UI thread.
        postInvalidate();
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Values are read by position within ResourceIds.switchAttrs, so these indexes must
            // follow that array's order.
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.switchAttrs);
            clipBoxPadding = a.getDimensionPixelOffset(1, 0);
            borderWidth = a.getDimensionPixelOffset(5, 0);
            maskColor = a.getColor(0, Color.parseColor("#99000000"));
            clipBoxRadius = a.getDimensionPixelOffset(2, 0);
            //宽高比
            int clipBoxAspectRatioW = a.getDimensionPixelOffset(4, 1);
            int clipBoxAspectRatioH = a.getDimensionPixelOffset(3, 1);
            clipBoxRatio = clipBoxAspectRatioW * 1f / clipBoxAspectRatioH;
            // Recycling must come after every read from the TypedArray.
            a.recycle();
        }
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        //关闭硬件加速
        try {
            // If switching the layer type throws, the error is logged and the view keeps its
            // current layer type.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!CommonUtils.isBitmapValid(bitmap)) {
            return;
        }
        // Refreshes bitmapX, bitmapScale and the related fields on every frame, and onTouchEvent
        // relies on those cached values when a gesture ends.
        updateMatrixValues();
        if (animating) {
            animMatrix.set(animStartMatrix);
            long now = System.currentTimeMillis();
            long time = now - animStartTime;
            // Within the duration the frame is interpolated: scale is 1 + time * zoomSpeed, so a
            // 1.3 target over 130 ms gives 1.15 at 65 ms. The translation grows linearly in the
            // same way, and invalidate() requests the next frame until time passes the duration.
            if (time <= animDuration) {
                // startAnimation sets zoomSpeed to 1 when no scaling is wanted, so this check
                // skips the scale step.
                if (zoomSpeed != 1) {
                    float scale = 1 + time * zoomSpeed;
                    animMatrix.postScale(scale, scale, bitmapCenter.x, bitmapCenter.y);
                }
                float x = scrollSpeedX * time;
                float y = scrollSpeedY * time;
                animMatrix.postTranslate(x, y);
                canvas.drawBitmap(bitmap, animMatrix, null);
                invalidate();
            } else {//动画执行结束
                // bitmapMatrix already holds the final state, set by startAnimation, so it is
                // drawn directly and touch input is re-enabled.
                animating = false;
                touchBlocked = false;
                animMatrix.reset();
                animStartMatrix.reset();
                canvas.drawBitmap(bitmap, bitmapMatrix, null);
            }
        } else {
            canvas.drawBitmap(bitmap, bitmapMatrix, null);
        }
        // Clipping with DIFFERENCE limits the mask to the area outside the crop box, and
        // save/restore stops that clip from hiding the border drawn next.
        canvas.save();
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        if (maskColor != 0) {
            canvas.drawColor(maskColor);
        }
        canvas.restore();
        canvas.drawRoundRect(cropRect, clipBoxRadius, clipBoxRadius, borderPaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while an animation runs means this view does not claim the gesture.
        if (touchBlocked) {
            //拒绝手势操作
            return false;
        }
        float offsetDx = 0;
        float offsetDy = 0;
        // ACTION_MASK strips the pointer index bits, so secondary pointer events match the cases
        // below.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_MODE_DRAG;
                // Each move rebuilds the matrix from this snapshot plus the total finger offset,
                // so offsets do not accumulate.
                savedMatrix.set(bitmapMatrix);
                touchDownPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = TOUCH_MODE_ZOOM;
                savedMatrix.set(bitmapMatrix);
                // If reading a second pointer fails, spacing returns 1, which keeps the division
                // in the move handler finite.
                initialSpacing = spacing(event);
                try {
                    // Pinch scaling is centred on the midpoint of the first two pointers.
                    scalePivot.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                } catch (Exception e) {
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_DRAG) {
                    bitmapMatrix.set(savedMatrix);
                    bitmapMatrix.postTranslate(event.getX() - touchDownPoint.x, event.getY() - touchDownPoint.y);
                } else if (touchMode == TOUCH_MODE_ZOOM) {
                    // Ratio of the current spacing to the starting spacing; for example 200 px
                    // growing to 300 px gives 1.5.
                    float scale = spacing(event) / initialSpacing;
                    bitmapMatrix.set(savedMatrix);
                    bitmapMatrix.postScale(scale, scale, scalePivot.x, scalePivot.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture: mode becomes NONE, so a remaining finger's
            // moves are ignored until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_MODE_NONE;
                //图像的缩放值大于最大缩放倍数的时候要做缩放比例的动画
                float scale = 1f;
                boolean zoomToBounds = false;
                if (!CommonUtils.isBitmapValid(bitmap)) {
                    break;
                }
                // bitmapScale still holds the value from the last updateMatrixValues, which onDraw
                // runs each frame. With maxScale 3 and bitmapScale 4.5, scale becomes 3 / 4.5 ≈
                // 0.667.
                if (bitmapScale > maxScale) {
                    //等比例缩放
                    zoomToBounds = true;
                    scale = maxScale / bitmapScale;
                }
                //更新图像在裁剪框的位置
                updateMatrixValues();
                // Centre of the displayed image in view coordinates, used as the animation pivot
                // and as the reference for the shifts below.
                bitmapCenter.set(bitmapX + bitmapWidth / 2, bitmapY + bitmapHeight / 2);
                //缩放值超过上限时，按比例缩回到最大缩放值
                if (zoomToBounds) {
                    // A copy previews the clamped state and leaves bitmapMatrix untouched. The
                    // fields are refreshed from it so the edge checks below measure the clamped
                    // image, and offsetDx/offsetDy record how far scaling about scalePivot moved
                    // the image centre.
                    Matrix m = new Matrix();
                    m.set(bitmapMatrix);
                    //缩放的中心一定是两点的中间
                    m.postScale(scale, scale, scalePivot.x, scalePivot.y);
                    m.getValues(matrixValues);
                    bitmapX = matrixValues[Matrix.MTRANS_X];
                    bitmapY = matrixValues[Matrix.MTRANS_Y];
                    bitmapScale = matrixValues[Matrix.MSCALE_X];
                    //图像的宽度和高度也要更新
                    bitmapWidth = bitmap.getWidth() * bitmapScale;
                    bitmapHeight = bitmap.getHeight() * bitmapScale;
                    //这里更新图像的位置
                    bitmapLeft = viewWidth / 2 - bitmapWidth / 2;
                    bitmapTop = viewHeight / 2 - bitmapHeight / 2;
                    offsetDx = bitmapX + bitmapWidth / 2 - bitmapCenter.x;
                    offsetDy = bitmapY + bitmapHeight / 2 - bitmapCenter.y;
                }
                // Each factor is box size divided by image size, and a value above 1 means the
                // image is smaller than the box in that dimension. Example: box 1080x1080 and
                // image 900x1200 give 1.2 and 0.9, so the image is enlarged by 1.2.
                float widthFormCropRect = cropRect.width() * 1f;
                float heightFormCropRect = cropRect.height() * 1f;
                float heightAmplifyFactor = heightFormCropRect / bitmapHeight;
                float widthAmplifyFactor = widthFormCropRect / bitmapWidth;
                //这里先做缩放动画处理，需要按照width和height适配裁剪框
                //图片的宽度或高度小于裁剪框时需要放大
                float magnificationFactor = Math.max(widthAmplifyFactor, heightAmplifyFactor);
                float pivotPointX;
                float pivotPointY;
                float moveDistanceX = 0;
                float moveDistanceY = 0;
                // If the image is too small, it is scaled about its own centre and its centre is
                // moved onto the box centre. offsetDx/offsetDy are not added in this branch.
                if (magnificationFactor > 1f) {
                    //切割框中心的X减去图片中心的X
                    moveDistanceX = cropRect.centerX() - bitmapCenter.x;
                    moveDistanceY = cropRect.centerY() - bitmapCenter.y;
                    pivotPointX = bitmapCenter.x;
                    pivotPointY = bitmapCenter.y;
                    scale = magnificationFactor;
                } else {
                    //图片往屏幕左边或者屏幕上边移动，对应的dx和dy都是小于0的数字
                    float dx = bitmapX - cropRect.left;
                    float dy = bitmapY - cropRect.top;
                    float cropRectHeight = cropRect.height();
                    float cropRectWidth = cropRect.width();
                    // The four branches follow the signs of dx and dy. A positive dx moves the
                    // image left by dx to close the left gap.
                    if (dx > 0) {
                        if (dy < 0) {
                            //把图片的左边平移到cropRect.left的位置上，下边不能露出裁剪框
                            moveDistanceX = -dx;
                            // The bottom edge lies at bitmapHeight + dy relative to the box top.
                            // Example: box 1000 tall, image 1200 tall and dy = -300 puts the
                            // bottom at 900, so the image moves down by 100.
                            moveDistanceY = Math.max(cropRectHeight - (bitmapHeight + dy), 0);
                            // When the image is smaller than the box in a dimension, the value
                            // from MathUtils.divideAndOffset replaces the edge-based shift for
                            // that axis.
                            if (bitmapHeight < cropRectHeight) {
                                moveDistanceY = -MathUtils.divideAndOffset(bitmapHeight, cropRectHeight, 2, dy);
                            }
                            if (bitmapWidth < cropRectWidth) {
                                moveDistanceX = -MathUtils.divideAndOffset(bitmapWidth, cropRectWidth, 2, dx);
                            }
                        } else {
                            moveDistanceX = -dx;
                            moveDistanceY = -dy;
                            if (bitmapHeight < cropRectHeight) {
                                moveDistanceY = -MathUtils.divideAndOffset(bitmapHeight, cropRectHeight, 2, dy);
                            }
                            if (bitmapWidth < cropRectWidth) {
                                moveDistanceX = -MathUtils.divideAndOffset(bitmapWidth, cropRectWidth, 2, dx);
                            }
                        }
                    } else {
                        if (dy < 0) {
                            //dx和dy都是负数，此时图片的右边和下边不能露出裁剪框
                            moveDistanceX = Math.max(cropRectWidth - (dx + bitmapWidth), 0);
                            moveDistanceY = Math.max(cropRectHeight - (bitmapHeight + dy), 0);
                            if (bitmapHeight < cropRectHeight) {
                                moveDistanceY = -MathUtils.divideAndOffset(bitmapHeight, cropRectHeight, 2, dy);
                            }
                            if (bitmapWidth < cropRectWidth) {
                                moveDistanceX = -MathUtils.divideAndOffset(bitmapWidth, cropRectWidth, 2, dx);
                            }
                        } else {
                            moveDistanceX = Math.max(cropRectWidth - (dx + bitmapWidth), 0);
                            moveDistanceY = -dy;
                            if (bitmapHeight < cropRectHeight) {
                                moveDistanceY = -MathUtils.divideAndOffset(bitmapHeight, cropRectHeight, 2, dy);
                            }
                        }
                    }
                    // Adds the centre shift caused by the max-scale clamp, which is zero when no
                    // clamp happened.
                    moveDistanceX = moveDistanceX + offsetDx;
                    moveDistanceY = moveDistanceY + offsetDy;
                    pivotPointX = bitmapCenter.x;
                    pivotPointY = bitmapCenter.y;
                }
                // startAnimation does nothing when there is no movement and the scale is 1, so
                // touch stays enabled.
                startAnimation(moveDistanceX, moveDistanceY, scale, pivotPointX, pivotPointY);
                break;
            default:
                break;
        }
        postInvalidate();
        return true;
    }

    /**
     * 计算两指间距
     */
    public final float spacing(MotionEvent event) {
        // getX(1) throws when only one pointer is down, and the fallback of 1 then stands in for
        // the distance.
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            return 1f;
        }
    }

    public final void startAnimation(float dx, float dy, float scale, float pivotPointX, float pivotPointY) {
        // With nothing to change, this returns without blocking touch or starting an animation.
        if (dx != 0 || dy != 0 || scale != 1) {
            // Speeds are per millisecond; for example dx = 130 over 130 ms is 1 px per ms.
            scrollSpeedX = dx / animDuration;
            scrollSpeedY = dy / animDuration;
            zoomSpeed = 1;
            if (scale != 1) {
                zoomSpeed = (scale - 1) / animDuration;
            }
            // The start state must be copied before bitmapMatrix is moved. Scale-then-translate
            // here matches the order onDraw uses, so the last frame lands on the stored final
            // matrix.
            animStartMatrix.set(bitmapMatrix);
            touchBlocked = true;
            animating = true;
            animStartTime = System.currentTimeMillis();
            //直接把bitmapMatrix更新到动画结束时的状态
            bitmapMatrix.postScale(scale, scale, pivotPointX, pivotPointY);
            bitmapMatrix.postTranslate(dx, dy);
        }
    }

    /**
     * 从bitmapMatrix中更新图片的位置、缩放值和尺寸
     */
    public final void updateMatrixValues() {
        if (!CommonUtils.isBitmapValid(bitmap)) {
            return;
        }
        bitmapMatrix.getValues(matrixValues);
        bitmapX = matrixValues[Matrix.MTRANS_X];
        bitmapY = matrixValues[Matrix.MTRANS_Y];
        bitmapScale = matrixValues[Matrix.MSCALE_X];
        bitmapWidth = bitmap.getWidth() * bitmapScale;
        bitmapHeight = bitmap.getHeight() * bitmapScale;
        bitmapLeft = viewWidth / 2 - bitmapWidth / 2;
        bitmapTop = viewHeight / 2 - bitmapHeight / 2;
    }

    /**
     * Returns the live field, so changes made by a caller alter what is drawn.
     */
    public Matrix getBitmapMatrix() {
        return bitmapMatrix;
    }

    public float getBitmapScale() {
        return bitmapScale;
    }

    /**
     * Returns the live rectangle that drawing and the edge checks in onTouchEvent use.
     */
    public RectF getCropRect() {
        return cropRect;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        sizeChanged = true;
        viewWidth = w;
        viewHeight = h;
        int cropBoxWidth = w - clipBoxPadding * 2;
        float cropBoxHeight = cropBoxWidth / clipBoxRatio;
        cropRect.left = clipBoxPadding;
        cropRect.top = h / 2 - cropBoxHeight / 2;
        cropRect.right = w - clipBoxPadding;
        cropRect.bottom = cropRect.top + cropBoxHeight;
        clipPath.reset();
        clipPath.addRoundRect(cropRect, clipBoxRadius, clipBoxRadius, Path.Direction.CCW);
        fitBitmap();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before the first size change the view dimensions are zero, so fitting waits for
        // onSizeChanged.
        if (!CommonUtils.isBitmapValid(bitmap) || !sizeChanged) {
            return;
        }
        fitBitmap();
    }

    /**
     * These setters only store values; the crop box and clip path are rebuilt only in
     * onSizeChanged, and no redraw is requested here.
     */
    public void setClipBoxPadding(int clipBoxPadding) {
        this.clipBoxPadding = clipBoxPadding;
    }

    public void setClipBoxRadius(float clipBoxRadius) {
        this.clipBoxRadius = clipBoxRadius;
    }

    public void setClipBoxRatio(float clipBoxRatio) {
        this.clipBoxRatio = clipBoxRatio;
    }

    /**
     * Despite its name, this sets the border stroke width on borderWidth and borderPaint, not the
     * size of the crop box.
     */
    public void setClipBoxWidth(int clipBoxWidth) {
        borderWidth = clipBoxWidth;
        if (borderPaint != null) {
            borderPaint.setStrokeWidth(clipBoxWidth);
        }
    }
}
