/*
 * Called once per RecyclerView child, measuring that child's on-screen visible rectangle into a
 * shared Rect. It keeps the widest width seen so far and that child's adapter position in IntRefs
 * the caller holds. The starting value of maxVisibleWidth sets the width a child must beat.
 */
package com.renvozo.library.mtsubxml.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Ref

/**
 * 获得显示可见宽度最大的position
 *
 * @param recyclerView RecyclerView
 * @param showRect Rect
 * @param maxVisibleWidth IntRef
 * @param maxVisibleWidthPosition IntRef
 */
class MaxVisibleWidthPositionFinder constructor(
    private val recyclerView: RecyclerView,
    private val showRect: Rect,
    private val maxVisibleWidth: Ref.IntRef,
    private val maxVisibleWidthPosition: Ref.IntRef
) : (View) -> Unit {

    override fun invoke(child: View) {
        child.getGlobalVisibleRect(showRect)
        // Strict less-than keeps the earlier child when two widths tie.
        if (maxVisibleWidth.element < showRect.width()) {
            maxVisibleWidth.element = showRect.width()
            maxVisibleWidthPosition.element = recyclerView.getChildAdapterPosition(child)
        }
    }
}
