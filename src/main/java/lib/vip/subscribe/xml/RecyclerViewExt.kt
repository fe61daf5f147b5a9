package lib.vip.subscribe.xml

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.account.util.CommonUtils

/** The attached child holder whose visible part is the largest; null when none shows. */
fun RecyclerView.findMaxVisibleChildViewHolder(): RecyclerView.ViewHolder? =
    CommonUtils.findMaxVisibleChildHolder(this)

/** Runs the action on the holder of every attached child, in layout order. */
inline fun RecyclerView.forEachChildViewHolder(action: (RecyclerView.ViewHolder) -> Unit) {
    // Only attached children are visited. Holders scrolled off and detached are skipped.
    for (i in 0 until childCount) {
        action(getChildViewHolder(getChildAt(i)))
    }
}

fun View.visible() {
    visibility = View.VISIBLE
}
