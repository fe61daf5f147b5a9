/*
 * Draws a trimming bar for picking a time range: two arms bound a selection, the area outside is
 * dimmed, a thin indicator line can sweep across the selection, and a label shows its length in
 * seconds. A touch grabs an arm inside a widened hot zone. Dragging moves that arm within the max
 * width, minGap and the optional leftLimit/rightLimit, and release snaps it back inside those
 * bounds. Every change goes through updateCropDuration, which turns the selection width into
 * cropDuration via pixelsPerSecond, reports the dragged arm's position to armScrollingCallback and
 * redraws.
 */
package com.renvozo.daactor.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.common.CommonUtilKt.getColorRes
import app.common.CommonUtilKt.getDimenRes
import app.core.util.lazyUnlock
import app.log.Logger2
import app.widget.drag.CropBarAnimationListener
import base.display.ScreenUtils
import com.renvozo.dreamavatar.R

class CropSeekBar(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    private val dimPaint = Paint() // 阴影画笔
    private val armPaint = Paint() // 白条画笔
    private val strokePaint = Paint() // 选中框边框画笔
    private val indicatorPaint = Paint()
    private val labelBackgroundPaint = Paint() // 时间标签背景
    private val textPaint = Paint() // 文字画笔
    private val textBounds = Rect() // 文字边界

    // 时间标签路径
    private val labelPath = Path()
    private val leftArmPath = Path()
    private val rightArmPath = Path()

    /**
     * leftX is the left edge of the left arm and rightX is the left edge of the right arm, so the
     * selection runs from leftX + armWidth to rightX. Initially the outer span is centred and
     * equals MAX_WIDTH_ALLOW: with a 1080 px screen, an 820 px max and 48 px arms, leftX = 130,
     * rightX = 902 and the selection is 902 − 130 − 48 = 724 px wide.
     */
    var leftX = (ScreenUtils.getScreenWidth() - MAX_WIDTH_ALLOW.value) / 2f  // 初始左边缘
    var rightX = (ScreenUtils.getScreenWidth() + MAX_WIDTH_ALLOW.value) / 2f - armWidth  // 初始右边缘
    /**
     * updateCropDuration clamps this to 1..10 and keeps it to one decimal; the default 10 holds
     * until the first update.
     */
    var cropDuration = 10f  // 默认裁剪时长
        private set
    @JvmField
    var indicatorX = armWidth
    var pressedArm = -1 // -1: none, 1: left, 2: right
        private set
    private var lastTouchX = 0f

    private var indicatorAnimator: ValueAnimator? = null
    /**
     * Must be set before any drag, because updateCropDuration divides by it. At 0, a positive
     * width gives Infinity, whose toInt is Int.MAX_VALUE and which clamps to 10, while a zero
     * width gives NaN, whose toInt is 0 and which clamps to 1.
     */
    var pixelsPerSecond = 0f
    /**
     * Both callbacks default to no-ops, so the view works with none registered.
     */
    private var armScrollingCallback: (Float) -> Unit = {}
    private var armScrollStateChangeCallback: (Int) -> Unit = {}
    /**
     * The pixel width between the arms, refreshed only by updateCropDuration.
     */
    var selectionWidth = 0f

    /**
     * Both limits are opt-in: every check against either one runs only while that limit is above
     * 0.
     */
    var leftLimit = 0f
    var rightLimit = 0f

    init {
        dimPaint.color = getColorRes(R.color.da_color_cc000000)
        dimPaint.style = Paint.Style.FILL

        strokePaint.isDither = true
        strokePaint.isAntiAlias = true
        strokePaint.color = getColorRes(R.color.da_color_ffffff)
        strokePaint.style = Paint.Style.STROKE
        // The width is twice lineWidth because onDraw centres the stroke on edges offset by
        // lineWidth. The left edge at getLeftArmEnd() − lineWidth therefore covers getLeftArmEnd()
        // − 2·lineWidth up to getLeftArmEnd(), so the frame lies over the arms and not inside the
        // selection.
        strokePaint.strokeWidth = (lineWidth * 2)

        armPaint.isDither = true
        armPaint.isAntiAlias = true
        armPaint.color = getColorRes(R.color.da_color_ffffff)

        indicatorPaint.isDither = true
        indicatorPaint.isAntiAlias = true
        indicatorPaint.color = getColorRes(R.color.da_color_e0e0e0)

        labelBackgroundPaint.isDither = true
        labelBackgroundPaint.isAntiAlias = true
        labelBackgroundPaint.color = getColorRes(R.color.da_color_b3000000)

        textPaint.isDither = true
        textPaint.isAntiAlias = true
        textPaint.textSize = getDimenRes(R.dimen.da_dp_10)
        textPaint.color = getColorRes(R.color.da_color_ffffff)
        // leftLimit starts one arm width left of the initial left arm, e.g. 130 − 48 = 82, so it
        // is active from the start whenever that value is positive; callers may overwrite it.
        leftLimit = leftX - armWidth
    }

    fun setOnArmScrollStateChangeCallback(callback: (Int) -> Unit) {
        armScrollStateChangeCallback = callback
    }

    fun setOnArmScrollingCallback(callback: (Float) -> Unit) {
        armScrollingCallback = callback
    }

    private fun updateCropDuration() {
        // Recomputes from the current arm positions; every move and every release call this, and
        // it ends by invalidating.
        selectionWidth = rightX - leftX - armWidth
        // Worked example: 300 px at pixelsPerSecond 0.07 gives 300 / 0.07 / 1000 = 4.2857. Times
        // 10 that is 42.857, toInt truncates it to 42, and /10F yields 4.2; the result is then
        // held to 1..10.
        cropDuration = ((selectionWidth / pixelsPerSecond / 1000) * 10).toInt() / 10F

        if (cropDuration > 10f) {
            cropDuration = 10f
        }

        if (cropDuration < 1f) {
            cropDuration = 1f
        }
        when (pressedArm) {
            1 -> {
                val left = getLeftArmEnd()
                armScrollingCallback(left)
            }

            2 -> {
                // The right arm reports rightX, its inner edge, and does so only while that edge
                // is right of leftX.
                val right = rightX
                if (right > leftX) {
                    armScrollingCallback(right)
                }
            }

            else -> {

            }
        }
        invalidate()
    }

    /**
     * 开始指示器的动画: the indicator runs from the left arm to the right arm in the crop duration.
     */
    fun startIndicatorAnim() {
        // Pausing first leaves at most one animator running, and it also resets indicatorX to the
        // selection start before the new sweep.
        pauseIndicator()
        indicatorAnimator = ValueAnimator.ofFloat(getLeftArmEnd(), rightX).apply {
            // The sweep runs over the selection at real-time speed: a cropDuration of 4.2 gives
            // 4200 ms from getLeftArmEnd() to rightX.
            duration = (cropDuration * 1000).toLong()
            addUpdateListener(CropBarAnimationListener(this@CropSeekBar))
            start()
        }
    }

    /**
     * 暂停指示器的动画。
     */
    fun pauseIndicator() {
        Logger2.log(3, TAG, "pauseIndicatorAnim")
        indicatorAnimator?.let {
            it.cancel()
            // Besides cancelling, the listeners are removed and the reference is dropped, so the
            // next start builds a fresh animator.
            it.removeAllUpdateListeners()
            indicatorAnimator = null
        }
        // Whenever the indicator is paused, it parks at the selection start.
        indicatorX = leftX + armWidth
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event falls to the else branch and is reported as consumed.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                val x = event?.x
                val y = event?.y
                if (x == null || y == null) return true

                //扩大手势热区
                val area = getDimenRes(R.dimen.da_dp_10)
                // The left arm is tested first, so where the widened zones overlap on a narrow
                // selection, the left arm wins. The right zone spans rightX − area to rightX +
                // lineWidth + area, measured from the right arm's inner edge.
                pressedArm = when {
                    x >= (leftX - area) && x <= (leftX + armWidth + area) &&
                            y >= 0 && y <= height -> 1 // Left arm

                    x >= (rightX - area) && x <= (rightX + (lineWidth) + area) &&
                            y >= 0 && y <= height -> 2 // Right arm

                    else -> -1
                }
                // Returning false for a down outside both arms leaves the gesture unconsumed, so
                // Android delivers none of its later move or up events to this view.
                if (pressedArm == -1) return false
                // moveLeftArm and moveRightArm compare against lastTouchX to tell the drag
                // direction.
                lastTouchX = x
                // 0: 开始拖动
                armScrollStateChangeCallback(0)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                //按住不放时回调走这里
                if (pressedArm == -1) return false
                // The arm jumps to the finger position itself rather than moving by a delta; the
                // move helpers only decide whether to accept that position. State 2 is reported on
                // every move event, even when the limits kept the arm still.
                event?.x?.let { currentX ->
                    // 限制不能超过屏幕区域
                    when (pressedArm) {
                        1 -> {
                            moveLeftArm(currentX)
                            // Only the left arm carries the indicator along, keeping it at the
                            // selection start; dragging the right arm leaves the indicator where
                            // it is.
                            indicatorX = leftX + armWidth
                            updateCropDuration()
                        }
                        2 -> {
                            moveRightArm(currentX)
                            updateCropDuration()
                        }
                    }
                }
                // 2: 拖动中
                armScrollStateChangeCallback(2)
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                //这里是按住屏幕之后，滑动限制
                if (pressedArm == -1) return false

                // 限制总宽度不超过最大值
                if (rightX - leftX + armWidth > MAX_WIDTH_ALLOW.value) {
                    // The move helpers check limits before accepting a position, so one large jump
                    // can overshoot, and here the dragged arm is pulled back. Example with 48 px
                    // arms and an 820 px max: leftX 100 and rightX 900 give an outer span of 848,
                    // so a dragged right arm goes to 100 + 820 − 48 = 872, exactly 820 wide.
                    when (pressedArm) {
                        1 -> leftX = rightX - MAX_WIDTH_ALLOW.value + armWidth
                        2 -> rightX = leftX + MAX_WIDTH_ALLOW.value - armWidth
                    }
                } else if (
                    rightX - leftX - armWidth < minGap
                ) {
                    // This mirrors the max case: the dragged arm is placed so that the selection
                    // width rightX − leftX − armWidth equals minGap exactly.
                    when (pressedArm) {
                        1 -> leftX = rightX - minGap - armWidth
                        2 -> rightX = leftX + minGap + armWidth
                    }
                }

                //左侧手柄不超出左侧限制
                if (leftX < leftLimit - armWidth && leftLimit > 0) {
                    // Snaps leftX to leftLimit − armWidth; with leftLimit 82 and 48 px arms that
                    // is 34, applied only when leftX had fallen below it.
                    leftX = leftLimit - armWidth
                }

                //右侧手柄同理
                if (rightX > rightLimit && rightLimit > 0f) {
                    // Holds the right arm's inner edge from passing rightLimit.
                    rightX = rightLimit
                }
                indicatorX = leftX + armWidth
                // This runs while pressedArm still names the arm, so armScrollingCallback receives
                // the final snapped position before the reset below.
                updateCropDuration()

                // 1: 拖动结束
                armScrollStateChangeCallback(1)
                // 松开时重置为无选中的滑块
                pressedArm = -1
                return true
            }

            else -> return true
        }
    }

    /**
     * 左侧抓取的 x
     */
    fun getLeftArmEnd() = leftX + armWidth

    /**
     * x becomes the new leftX only after the direction checks pass. A blocked move keeps
     * lastTouchX, so the direction is judged against the last accepted position, and a negative x
     * is ignored.
     */
    private fun moveLeftArm(x: Float) {
        if (x < 0) {
            return
        }
        //左边手柄往左滑，不能小于0
        if (x < lastTouchX) {
            //左侧最小限制
            if (leftLimit > 0 && (leftX + armWidth <= leftLimit)){
                return
            }
            //到达限制，不移动
            if (rightX - leftX + armWidth >= MAX_WIDTH_ALLOW.value) {
                // Growing stops once the outer span reaches MAX_WIDTH_ALLOW. The check uses the
                // span from before the move, which is why release clamps again.
                return
            }
            leftX = x
            lastTouchX = x
            //左边手柄往右滑，不能遮挡右边的手柄
        } else if (x > lastTouchX) {
            // Shrinking stops once the selection is down to minGap; with minGap 0 it stops only
            // when the arms meet.
            if (rightX - leftX - armWidth <= minGap) {
                return
            }
            leftX = x
            lastTouchX = x
        } else {
            lastTouchX = x
        }
    }

    private fun moveRightArm(x: Float) {
        Logger2.log(3, "moveRightArm", "x: $x")
        // Positions that would push the right arm past the real screen width are dropped, so the
        // arm stays on screen.
        if (x > ScreenUtils.getRealScreenWidth() - armWidth) {
            return
        }
        if (x < lastTouchX) {
            if (rightX - leftX - armWidth <= minGap) {
                return
            }
            rightX = x
            lastTouchX = x
        } else if (x > lastTouchX) {

            // Growing rightward stops once rightX has already reached a positive rightLimit.
            if (rightLimit > 0 && rightLimit <= rightX) {
                return
            }
            //到达限制，不移动
            if (rightX + armWidth - leftX >= MAX_WIDTH_ALLOW.value) {
                return
            }

            rightX = x

            lastTouchX = x

        } else {
            lastTouchX = x
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Dimming is drawn first, then the indicator, arms, border and label, so each later shape
        // covers the dim.
        super.onDraw(canvas)

        // Draw dim areas
        canvas?.drawRect(0f, 0f, leftX + armWidth, height.toFloat(), dimPaint)
        // The left dim runs to the selection start, under the left arm, and the right dim starts
        // at rightX, under the right arm; the arms are painted over both.
        canvas?.drawRect(rightX, 0f, width.toFloat(), height.toFloat(), dimPaint)
        canvas?.drawRect(indicatorX, 0f, indicatorX  + 1, height.toFloat(), armPaint)

        leftArmPath.reset()
        // The left arm is filled as a closed path whose corners are rounded only on its outer left
        // side; its inner side is straight against the selection.
        leftArmPath.moveTo(leftX + armWidth, 0f) // top
        leftArmPath.lineTo(leftX + armWidth, height.toFloat()) // bottom right corner
        leftArmPath.lineTo(leftX + armWidth - cornerRadius, height.toFloat())
        leftArmPath.quadTo(leftX, height.toFloat(), leftX, height.toFloat() - cornerRadius)
        leftArmPath.lineTo(leftX, cornerRadius)
        leftArmPath.quadTo(leftX, 0f, leftX + cornerRadius, 0f)

        canvas?.drawPath(leftArmPath, armPaint)
        // A grip pill 2 dp wide and 12 dp tall, centred in the arm; the right arm gets the same
        // pill below.
        canvas?.drawRoundRect(
            leftX + armWidth / 2f - getDimenRes(R.dimen.da_dp_1),
            (height - getDimenRes(R.dimen.da_dp_12)) / 2f,
            leftX + armWidth / 2f + getDimenRes(R.dimen.da_dp_1),
            (height - getDimenRes(R.dimen.da_dp_12)) / 2f + getDimenRes(R.dimen.da_dp_12),
            cornerRadius, cornerRadius, indicatorPaint
        )

        // Draw selection border
        canvas?.drawRect(
            leftX + armWidth - lineWidth,
            0f,
            rightX + lineWidth,
            height.toFloat(),
            strokePaint
        )

        //右侧滑块的右边缘
        val rightEnd = rightX + armWidth

        rightArmPath.reset()
        // This mirrors the left arm: rounded on the outer right corners and straight at rightX.
        rightArmPath.moveTo(rightX, 0f) // top
        rightArmPath.lineTo(rightEnd - cornerRadius, 0f)
        rightArmPath.quadTo(rightEnd, 0f, rightEnd, cornerRadius)
        rightArmPath.lineTo(rightEnd, height - cornerRadius)
        rightArmPath.quadTo(
            rightEnd,
            height.toFloat(),
            rightEnd - cornerRadius,
            height.toFloat()
        )
        rightArmPath.lineTo(rightX, height.toFloat()) // bottom

        canvas?.drawPath(rightArmPath, armPaint)
        canvas?.drawRoundRect(
            rightX + armWidth / 2f - getDimenRes(R.dimen.da_dp_1),
            (height - getDimenRes(R.dimen.da_dp_12)) / 2f,
            rightX + armWidth / 2f + getDimenRes(R.dimen.da_dp_1),
            (height - getDimenRes(R.dimen.da_dp_12)) / 2f + getDimenRes(R.dimen.da_dp_12),
            cornerRadius, cornerRadius, indicatorPaint
        )

        // Draw time label
        val labelWidth = getDimenRes(R.dimen.da_dp_37)
        // The label is 37 × 15 dp, pinned to the selection start and sitting lineWidth above the
        // bottom, with only its top-right corner rounded at 6 dp.
        val labelHeight = getDimenRes(R.dimen.da_dp_15)
        val labelRadius = getDimenRes(R.dimen.da_dp_6)
        val labelTop = height - labelHeight - lineWidth
        val labelLeft = leftX + armWidth

        labelPath.reset()
        labelPath.moveTo(labelLeft, labelTop)
        labelPath.lineTo(labelLeft + labelWidth - labelRadius, labelTop)
        labelPath.quadTo(
            labelLeft + labelWidth,
            labelTop,
            labelLeft + labelWidth,
            labelTop + labelRadius
        )
        labelPath.lineTo(labelLeft + labelWidth, labelTop + labelHeight)
        labelPath.lineTo(labelLeft, labelTop + labelHeight)

        canvas?.drawPath(labelPath, labelBackgroundPaint)

        // Draw time text
        val timeText = "${cropDuration}s"
        // Float-to-string keeps a decimal, e.g. 10f prints as "10.0s" and 4.2 as "4.2s". The text
        // bounds centre it horizontally, and the baseline sits 10 px below the label top plus the
        // text height.
        textPaint.getTextBounds(timeText, 0, timeText.length, textBounds)
        val textWidth = textBounds.width()
        val textHeight = textBounds.height()

        canvas?.drawText(
            timeText,
            labelLeft + (labelWidth - textWidth) / 2,
            labelTop + textHeight + 10,
            textPaint
        )
    }


    /**
     * Example for MAX_WIDTH_ALLOW: 1440 px × 0.76 = 1094.4, toInt gives 1094, and /10*10 gives
     * 1090. The dimensions below are resolved once, when the companion initializes, and are shared
     * by all instances.
     */
    companion object {
        private const val TAG = "CropSeekBar_TAG"

        // 选中区域的最大宽度，取整到 10 像素
        private val MAX_WIDTH_ALLOW = lazyUnlock {
            (ScreenUtils.getRealScreenWidth() * 0.76).toInt() / 10 * 10
        }
        /**
         * Shared by every CropSeekBar through the companion; it is 0 by default, which lets the
         * selection close entirely.
         */
        var minGap = 0f

        // UI常量
        private val cornerRadius = getDimenRes(R.dimen.da_dp_8)
        val armWidth = getDimenRes(R.dimen.da_dp_16)
        private val lineWidth = getDimenRes(R.dimen.da_dp_2)
    }
}
