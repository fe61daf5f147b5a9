/*
 * Draws a border over the layout's children after the parent class has painted them, using one
 * shared Paint and RectF that each piece reconfigures before drawing. Radius, mode, width and
 * colors come from XML attributes read in init. In mode 1 a single solid rounded-rectangle outline
 * is stroked. Otherwise four corner arcs are stroked in solid colors, and four straight edges are
 * filled with linear gradients between those colors. Setting strokeModel or strokeWidth schedules
 * a redraw, while the color and radius fields only show on the next draw.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet

import app.support.util.AttrIds
import com.renvozo.account.util.CommonUtils

/**
 * 支持stroke
 */
class GradientStrokeLayout(context: Context, attrs: AttributeSet?) :
    MtSubGradientBackgroundLayout(context, attrs, 0) {

    /**
     * input type: enum, description: 边框类型
     */
    var strokeModel = 0
        set(value) {
            // An equal value skips both the store and the redraw; postInvalidate lets the setter
            // be called off the UI thread.
            if (value != strokeModel) {
                field = value
                postInvalidate()
            }
        }

    /**
     * Created on first use and then reused across pieces and frames, so style, shader, color and
     * width are set again before each piece rather than relied on from the previous one.
     */
    private val paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    /**
     * Scratch bounds shared by every shape in dispatchDraw, so no rectangle is allocated per
     * frame.
     */
    private val rect = RectF()

    /**
     * input type: dimension, description: 边框宽度
     */
    var strokeWidth = CommonUtils.dpToPxFloat(1f)
        set(value) {
            // Same guard as strokeModel: only a real change stores the width and posts a redraw.
            if (value != field) {
                field = value
                postInvalidate()
            }
        }

    /**
     * input type: dimension, description: 圆角半径
     */
    var cornerRadius: Float = CommonUtils.dpToPxFloat(4f)

    /**
     * input type: color, description: 颜色
     */
    private var solidColor = 0

    /**
     * input type: color, description: 渐变结束点的颜色
     */
    var gradientEnd: Int = 0

    /**
     * input type: color, description: 渐变开始点的颜色
     */
    var gradientStart = 0

    /**
     * input type: color, description: 渐变中间点的颜色
     */
    var gradientCenter = 0

    override fun dispatchDraw(canvas: Canvas) {
        // Drawing after super.dispatchDraw places the border above every child view.
        super.dispatchDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        // A view that is not laid out yet, or is zero in either size, draws no border.
        if (w <= 0f || h <= 0f) {
            return
        }
        // A stroke is centred on its path, so insetting by half the width keeps the whole line
        // inside the view; strokeWidth 3 px on a 100×40 view gives the rect (1.5, 1.5, 98.5,
        // 38.5).
        val sw = strokeWidth * 0.5f
        // Mode 1 clears the shader so the solid color alone paints the outline.
        if (1 == strokeModel) {
            rect.set(sw, sw, w - sw, h - sw)
            paint.shader = null
            paint.color = solidColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            canvas?.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        } else {
            // When gradientStart equals 256, the same arcs and edges are drawn as in the branch
            // below, but every piece uses gradientCenter, so the border has one color.
            if (gradientStart == 256) {
                // Each corner arc lies in a square whose side is twice cornerRadius; with
                // cornerRadius 8 px that square is 16 px wide.
                val innerRadios = 2 * cornerRadius

                paint.style = Paint.Style.STROKE
                paint.strokeWidth = strokeWidth
                paint.shader = null
                paint.strokeCap = Paint.Cap.SQUARE
                paint.color = gradientCenter
                // The indexed set assigns left, top, right and bottom; this is the bottom-right
                // corner square inset by sw, and its arc starts 10 degrees above horizontal and
                // sweeps 110, wider than the other three quarters.
                rect[w - innerRadios + sw, h - innerRadios + sw, w - sw] = h - sw
                canvas?.drawArc(rect, -10f, 110f, false, paint)
                paint.color = gradientCenter
                rect[sw + 0f, h - innerRadios + sw, innerRadios - sw] = h - sw
                canvas?.drawArc(rect, 90f, 90f, false, paint)
                paint.color = gradientCenter
                rect[sw + 0f, sw + 0f, innerRadios - sw] = innerRadios - sw
                canvas?.drawArc(rect, 180f, 90f, false, paint)
                paint.color = gradientCenter
                rect[w - innerRadios + sw, sw + 0f, w - sw] = innerRadios - sw
                canvas?.drawArc(rect, 270f, 90f, false, paint)

                // Edges are filled bands strokeWidth thick that span between the corner squares,
                // so the arcs and bands together close the outline.
                paint.style = Paint.Style.FILL
                paint.strokeWidth = strokeWidth
                // Top band runs from x = cornerRadius to w − cornerRadius and from y = 0 to
                // strokeWidth.
                rect[cornerRadius, 0f, w - cornerRadius] = strokeWidth
                paint.shader = LinearGradient(
                    rect.left,
                    rect.top,
                    rect.right,
                    rect.top,
                    gradientCenter,
                    gradientCenter,
                    Shader.TileMode.CLAMP
                )
                canvas?.drawRect(rect, paint)

                // Right band is strokeWidth wide against the right edge; its gradient runs from
                // its top-left to its bottom-right point.
                rect[w - strokeWidth, cornerRadius, w] = h - cornerRadius
                paint.shader = LinearGradient(
                    rect.left,
                    rect.top,
                    rect.right,
                    rect.bottom,
                    gradientCenter,
                    gradientCenter,
                    Shader.TileMode.CLAMP
                )
                canvas?.drawRect(rect, paint)

                // Bottom band sits in the last strokeWidth pixels of height, shaded along its
                // bottom line.
                rect[cornerRadius, h - strokeWidth, w - cornerRadius] = h
                paint.shader = LinearGradient(
                    rect.left, rect.bottom, rect.right, rect.bottom,
                    gradientCenter,
                    gradientCenter,
                    Shader.TileMode.CLAMP
                )
                canvas?.drawRect(rect, paint)

                // Left band is strokeWidth wide against the left edge, between the two left corner
                // squares.
                rect[0f, cornerRadius, strokeWidth] = h - cornerRadius
                paint.shader = LinearGradient(
                    rect.left,
                    rect.top,
                    rect.right,
                    rect.bottom,
                    gradientCenter,
                    gradientCenter,
                    Shader.TileMode.CLAMP
                )
                canvas?.drawRect(rect, paint)
            } else {
                val innerRadios = 2 * cornerRadius

                paint.style = Paint.Style.STROKE
                paint.strokeWidth = strokeWidth
                paint.shader = null
                paint.strokeCap = Paint.Cap.SQUARE
                // Corner colors: bottom-right gradientEnd, bottom-left and top-right
                // gradientStart, top-left gradientCenter. Each edge gradient below runs between
                // the colors of the two corners it joins.
                paint.color = gradientEnd
                rect[w - innerRadios + sw, h - innerRadios + sw, w - sw] = h - sw
                canvas?.drawArc(rect, -10f, 110f, false, paint)
                paint.color = gradientStart
                rect[sw + 0f, h - innerRadios + sw, innerRadios - sw] = h - sw
                canvas?.drawArc(rect, 90f, 90f, false, paint)
                paint.color = gradientCenter
                rect[sw + 0f, sw + 0f, innerRadios - sw] = innerRadios - sw
                canvas?.drawArc(rect, 180f, 90f, false, paint)
                paint.color = gradientStart
                rect[w - innerRadios + sw, sw + 0f, w - sw] = innerRadios - sw
                canvas?.drawArc(rect, 270f, 90f, false, paint)

                paint.style = Paint.Style.FILL
                paint.strokeWidth = strokeWidth
                rect[cornerRadius, 0f, w - cornerRadius] = strokeWidth
                // Top edge blends from gradientCenter at the top-left corner to gradientStart at
                // the top-right corner.
                paint.shader = LinearGradient(
                    rect.left,
                    rect.top,
                    rect.right,
                    rect.top,
                    gradientCenter,
                    gradientStart,
                    Shader.TileMode.CLAMP
                )
                canvas?.drawRect(rect, paint)

                rect[w - strokeWidth, cornerRadius, w] = h - cornerRadius
                // Right edge blends from gradientStart at the top-right corner down to gradientEnd
                // at the bottom-right corner.
                paint.shader = LinearGradient(
                    rect.left,
                    rect.top,
                    rect.right,
                    rect.bottom,
                    gradientStart,
                    gradientEnd,
                    Shader.TileMode.CLAMP
                )
                canvas?.drawRect(rect, paint)

                rect[cornerRadius, h - strokeWidth, w - cornerRadius] = h
                // Bottom edge blends from gradientStart at the bottom-left corner to gradientEnd
                // at the bottom-right corner.
                paint.shader = LinearGradient(
                    rect.left, rect.bottom, rect.right, rect.bottom,
                    gradientStart,
                    gradientEnd,
                    Shader.TileMode.CLAMP
                )
                canvas?.drawRect(rect, paint)

                rect[0f, cornerRadius, strokeWidth] = h - cornerRadius
                // Left edge blends from gradientCenter at the top-left corner down to
                // gradientStart at the bottom-left corner.
                paint.shader = LinearGradient(
                    rect.left,
                    rect.top,
                    rect.right,
                    rect.bottom,
                    gradientCenter,
                    gradientStart,
                    Shader.TileMode.CLAMP
                )
                canvas?.drawRect(rect, paint)
            }
        }
    }

    init {
        // With no attrs, as for a view built in code, every field keeps its default.
        attrs?.let {
            // Indices into the layout's styleable attribute array
            val typedArray = context.obtainStyledAttributes(it, AttrIds.TAG_ATTRS)
            // Each read falls back to the field's current default when the XML omits that
            // attribute; dimensions come back in pixels.
            cornerRadius = typedArray.getDimension(3, cornerRadius)
            strokeModel = typedArray.getInt(5, strokeModel)
            strokeWidth = typedArray.getDimension(6, strokeWidth)
            solidColor = typedArray.getColor(4, solidColor)
            gradientEnd = typedArray.getColor(1, gradientEnd)
            gradientStart = typedArray.getColor(0, gradientStart)
            gradientCenter = typedArray.getColor(2, gradientCenter)
            // The TypedArray is recycled only after the last read, because it must not be used
            // once returned.
            typedArray.recycle()
        }
    }
}
