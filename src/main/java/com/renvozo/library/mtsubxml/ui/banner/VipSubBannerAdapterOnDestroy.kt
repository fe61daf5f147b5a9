/*
 * Function object that runs the window-unbind cleanup of a banner holder and ignores other holder
 * types.
 */
package com.renvozo.library.mtsubxml.ui.banner

import androidx.recyclerview.widget.RecyclerView

internal object VipSubBannerAdapterOnDestroy : (RecyclerView.ViewHolder) -> Unit {
    override fun invoke(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? VipSubBannerViewHolder)?.onUnbindFromWindow()
    }
}
