/*
 * Applied to each RecyclerView child, it writes that child's visible width into visibleWidth. When
 * that width is positive and exceeds the running maximum, it records the width and the child's
 * ViewHolder in the caller's refs. Children with no visible width never replace the held
 * ViewHolder, and ties keep the earlier child.
 */
package com.renvozo.library.mtsubxml.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Ref

/**
 * 获取显示宽度最大的view holder
 *
 * @param recyclerView RecyclerView
 * @param showRect Rect
 * @param visibleWidth IntRef
 * @param maxVisibleWidth IntRef
 * @param maxVisibleWidthViewHolder ObjectRef<RecyclerView.ViewHolder?>
 */
class MaxVisibleWidthViewHolderFinder constructor(
    private val recyclerView: RecyclerView,
    private val showRect: Rect,
    private val visibleWidth: Ref.IntRef,
    private val maxVisibleWidth: Ref.IntRef,
    private val maxVisibleWidthViewHolder: Ref.ObjectRef<RecyclerView.ViewHolder?>
) : (View) -> Unit {

    override fun invoke(child: View) {
        child.getGlobalVisibleRect(showRect)
        visibleWidth.element = showRect.width()
        // Requiring a positive width stops a hidden child from being picked even if
        // maxVisibleWidth starts below zero.
        if (visibleWidth.element > 0) {
            if (maxVisibleWidth.element < visibleWidth.element) {
                maxVisibleWidth.element = visibleWidth.element
                maxVisibleWidthViewHolder.element =
                    recyclerView.getChildViewHolder(child)
            }
        }
    }
}
