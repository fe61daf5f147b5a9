package lib.vip.sub.xml.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the items of a horizontal product list: [space] between neighbours, [edge] before
 * the first and after the last item when [includeEdge] is set.
 */
class HorizontalSpaceItemDecoration(
        private val space: Float,
        private val edge: Float,
        private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view being removed has no adapter position (-1), so it gets the neighbour space on its
        // left.
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // E.g. space 8, edge 16, three items with includeEdge: lefts 16, 8, 8, and only the last
        // item gets right 16.
        outRect.left = if (position == 0) (if (includeEdge) edge.toInt() else 0) else space.toInt()
        // Float sizes are truncated, so 8.9 becomes 8.
        outRect.right = if (position == count - 1 && includeEdge) edge.toInt() else 0
    }
}

/** The same for a vertical list: [space] above each item but the first, [edge] at both ends. */
class VerticalSpaceItemDecoration(
        private val space: Float,
        private val edge: Float,
        private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // Same rule as the horizontal list, with top and bottom in place of left and right.
        outRect.top = if (position == 0) (if (includeEdge) edge.toInt() else 0) else space.toInt()
        outRect.bottom = if (position == count - 1 && includeEdge) edge.toInt() else 0
    }
}
