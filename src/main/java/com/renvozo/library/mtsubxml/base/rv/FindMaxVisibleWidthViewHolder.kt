/*
 * Callback run once per RecyclerView child that keeps the ViewHolder of the child with the widest
 * positive on-screen width. The current width, best width and winning holder live in shared Ref
 * holders, so the caller reads them after every child has been visited.
 */
package com.renvozo.library.mtsubxml.base.rv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

class FindMaxVisibleWidthViewHolder(val recyclerView: RecyclerView, val showRect: Rect, val visibleWidth: Ref.IntRef, val maxVisibleWidth: Ref.IntRef, val maxVisibleWidthViewHolder: Ref.ObjectRef<RecyclerView.ViewHolder?>) : Function1<View, Unit> {
    override fun invoke(child: View) {
        child.getGlobalVisibleRect(showRect)
        visibleWidth.element = showRect.width()
        // Only children that are actually visible on screen are considered
        if (visibleWidth.element > 0 && maxVisibleWidth.element < visibleWidth.element) {
            maxVisibleWidth.element = visibleWidth.element
            // Ties keep the first child: widths 120 then 120 select the first holder.
            maxVisibleWidthViewHolder.element = recyclerView.getChildViewHolder(child)
        }
    }
}
