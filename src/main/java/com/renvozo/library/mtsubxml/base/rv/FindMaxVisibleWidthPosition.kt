/*
 * Callback run once per RecyclerView child that records the adapter position of the child whose
 * on-screen visible rectangle is widest, writing into shared IntRef holders and reusing showRect
 * as scratch.
 */
package com.renvozo.library.mtsubxml.base.rv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

class FindMaxVisibleWidthPosition(val recyclerView: RecyclerView, val showRect: Rect, val maxVisibleWidth: Ref.IntRef, val maxVisibleWidthPosition: Ref.IntRef) : Function1<View, Unit> {
    override fun invoke(child: View) {
        child.getGlobalVisibleRect(showRect)
        // Strict comparison keeps the earlier child on ties.
        if (maxVisibleWidth.element < showRect.width()) {
            maxVisibleWidth.element = showRect.width()
            maxVisibleWidthPosition.element = recyclerView.getChildAdapterPosition(child)
        }
    }
}
