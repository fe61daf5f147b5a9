/*
 * A custom View that draws a draggable vertical handle, with a flag arrow above it and an
 * upside-down copy below it, and reports a time derived from where the handle sits. init loads the
 * flag bitmap and fills flagSrcRect. onSizeChanged builds the flipped bitmap and both destination
 * rects from leftOffset and the view height. onTouchEvent moves touchX and leftOffset, shifts both
 * rects, redraws, and passes the time to the callback. Arrows are drawn only once onSizeChanged
 * has created the flipped bitmap, so the arrows need a laid-out view.
 */
package com.renvozo.daactor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.common.res.drawableToBitmap
import app.common.CommonUtilKt.getColorRes
import app.common.CommonUtilKt.getDimenRes
import com.renvozo.dreamavatar.R
import base.display.ScreenUtils.getScreenWidth

/**
 * 镜头选择视图
 *
 */
class KeyFrameSelectView constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    companion object {
        /**
         * For example, a 1080-pixel screen gives 1080 × 0.76 = 820.8, which becomes 820 and stays
         * 820 after the divide and multiply by 10.
         */
        val MAX_WIDTH_ALLOW: Lazy<Int> = lazy {//最大宽度 取屏幕宽度的0.76，并向下取整到10的倍数
            (getScreenWidth() * 0.76).toInt() / 10 * 10
        }

        val handleWidth = getDimenRes(R.dimen.da_dp_2)//滑块宽度
        private val FRAME_HEIGHT = getDimenRes(R.dimen.da_dp_56)//滑块绘制高度
    }

    /**
     * Stays 0 until a caller sets it, and while it is 0 every reported time is 0.
     */
    var timePerPixel: Float = 0F //每像素对应时间
    var touchX = 0f
    /**
     * Is shared by both arrow destination rects and by the ACTION_DOWN hit test.
     */
    var leftOffset = 0f //拖动条超左右时,需贴在最左或最右，leftOffset=箭头左侧位置

    var scrollWidth = MAX_WIDTH_ALLOW.value
    private val paint: Paint = Paint()
    private var flagBitmap: Bitmap? = null //拖动条 Bitmap
    val flagSrcRect: Rect = Rect()
    private var flippedBitmap: Bitmap? = null //翻转拖动条 Bitmap
    private val flippedSrcRect: Rect = Rect()

    private val flagDestRect: RectF = RectF()
    private val flippedDestRect: RectF = RectF()

    var maxFrameTime: Long = 0L//回调时间的上限

    /**
     * Is set to 1 on a hit in ACTION_DOWN and reset to -1 on ACTION_UP.
     */
    private var dragState = -1//是否选中滑条，-1为未选中
    private var scrollingCallback: (s: Long) -> Unit = {}


    init {
        paint.isDither = true
        paint.isAntiAlias = true
        paint.color = getColorRes(R.color.da_color_ffffff)

        //初始化key frame箭头bitmap
        flagBitmap = drawableToBitmap(R.drawable.da_svg_key_frame_flag)?.apply {
            this@KeyFrameSelectView.flagSrcRect.set(0, 0, this.width, this.height)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        flagBitmap?.let { bm ->
            flippedBitmap?.let {
                //绘制上下箭头
                canvas?.drawBitmap(bm, flagSrcRect, flagDestRect, paint)
                canvas?.drawBitmap(it, flippedSrcRect, flippedDestRect, paint) //翻转箭头
            }
        }
        // The handle is handleWidth wide, starts at touchX and is centred vertically within
        // FRAME_HEIGHT.
        canvas?.drawRoundRect(
            touchX,//x(左端锚点)
            (height - FRAME_HEIGHT) / 2,//y
            touchX + handleWidth,//x(右端锚点)
            (height - FRAME_HEIGHT) / 2 + FRAME_HEIGHT,//y
            getDimenRes(R.dimen.da_dp_12),//rx
            getDimenRes(R.dimen.da_dp_12),//ry
            paint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //调整箭头对应的绘制目标区域
        flagBitmap?.let {
            flagDestRect.set(
                leftOffset,
                0f,
                leftOffset + it.width,
                it.height.toFloat()
            )
        }

        //Bitmap 翻转
        flippedBitmap = flagBitmap?.run {
            val w = this.width
            val h = this.height
            // A y scale of -1 mirrors the bitmap top to bottom. The flipped bitmap is rebuilt on
            // every size change.
            val matrix = Matrix().apply { postScale(1f, -1f) }// -1为倒置
            Bitmap.createBitmap(this, 0, 0, w, h, matrix, true)
        }

        //绘制翻转后的箭头（使用翻转后的Bitmap源数据，并绘制到控件底部的目标区域）
        flippedBitmap?.let {
            flippedSrcRect.set(0, 0, it.width, it.height)
            // Bottom-aligns the flipped arrow, so it needs the current height.
            flippedDestRect.set(
                leftOffset,
                (height - it.height).toFloat(),
                leftOffset + it.width,
                height.toFloat()
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        //允许触摸的冗余值
        val touchTolerance = 30F
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {//检查是否选中了滑条
                event.x.also {
                    // A hit lands within 30 px either side of the flag. With leftOffset 0 and a
                    // flag 20 wide, x from -30 to 50 counts.
                    dragState =
                        if (it >= (leftOffset - touchTolerance) && it <= ((leftOffset + flagSrcRect.width()) + touchTolerance)) {
                            1
                        } else {
                            -1
                        }
                }
                // Returning false on a miss gives up the gesture, so later moves and ups are not
                // delivered here.
                if (dragState == -1) return false
            }
            MotionEvent.ACTION_MOVE -> {//移动选中的滑条
                if (dragState != -1) {
                    event.let {
                        // Clamps touchX between half the flag width and scrollWidth + half the
                        // flag width − handleWidth. With a flag 20 wide, scrollWidth 820 and
                        // handleWidth 4, that range is 10 to 826.
                        touchX =
                            when {
                                it.x <= flagSrcRect.width() / 2f -> flagSrcRect.width() / 2f
                                it.x >= (scrollWidth + flagSrcRect.width() / 2) - handleWidth -> scrollWidth + flagSrcRect.width() / 2f - handleWidth
                                else -> it.x
                            }
                        // Centres the flag on the handle. With touchX 110, a flag 20 wide and
                        // handleWidth 4, leftOffset is 110 − 10 + 2 − 0.5 = 101.5.
                        leftOffset = touchX - flagSrcRect.width() / 2f + handleWidth / 2f - 0.5f
                        flagDestRect.left = leftOffset
                        flagDestRect.right = leftOffset + flagSrcRect.width()
                        flippedDestRect.left = leftOffset
                        flippedDestRect.right = leftOffset + flagSrcRect.width()
                        invalidate()
                    }
                    ((touchX - flagSrcRect.width() / 2f) * timePerPixel).toLong().let {
                        scrollingCallback(if (it > maxFrameTime) maxFrameTime else it)
                    }
                }
            }
            // An up without an active drag returns false.
            MotionEvent.ACTION_UP -> {
                if (dragState != -1) {
                    dragState = -1
                } else {
                    return false
                }
            }
        }
        return true
    }

    /** 此处重写onMeasure方法，宽度固定为scrollWidth加箭头宽度 **/
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.EXACTLY
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(
                scrollWidth + flagSrcRect.width(),
                widthMode
            ), heightMeasureSpec
        )
    }

    /**
     * Replaces any earlier callback, which then fires on every drag move.
     */
    fun setOnScrollingCallback(callback: (s: Long) -> Unit) {
        scrollingCallback = callback
    }

}
