/*
 * Takes the banner request's answer and, when the fragment still has a view and a banner
 * controller, fills the carousel and scrolls it to its start. Failures are only logged.
 */
package lib.vip.sub.xml.ui

import androidx.recyclerview.widget.RecyclerView
import app.data.model.ErrorData
import app.log.Logger2
import com.renvozo.dreamavatar.R
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import com.renvozo.library.mtsubxml.ui.banner.VipSubBannerAdapter
import subscribe.banner.BannerContract
import subscribe.banner.VipSubBanner

/** Puts the entrance's banners into the carousel of the subscription dialog. */
class VipSubBannerDataCallback(private val presenter: VipSubDialogPresenter) : BannerContract<List<VipSubBanner>?> {
    override fun onStart() {}

    override fun onStop() {}

    override fun isVisible(): Boolean = true

    override fun isLoading(): Boolean = true

    override fun hasMore(): Boolean = true

    override fun isEnabled(): Boolean = true

    override fun onSuccess(requestData: List<VipSubBanner>?) {
        // Returns early, touching nothing, when the fragment has no banner controller or its view
        // is already null.
        val controller = presenter.fragment.bannerController ?: return
        val bannerView = presenter.fragment.view?.findViewById<RecyclerView>(R.id.mtsub_vip__rv_vip_sub_banner_rv) ?: return
        val adapter = VipSubBannerAdapter(controller)
        // The controller and the list share this one adapter instance.
        controller.adapter = adapter
        // A null answer shows an empty carousel instead of failing.
        adapter.updateData(requestData ?: emptyList())
        // a horizontal row, as the retain popup lays out its banners
        bannerView.layoutManager = CenterLayoutManagerWithInitPosition(bannerView.context)
        bannerView.adapter = adapter
        // Scrolling comes after the adapter is attached, so that the start position exists among
        // the list's items.
        bannerView.scrollToPosition(adapter.getStartPosition())
    }

    override fun onError(error: ErrorData) {
        Logger2.debug("VipSubDialogFragment", "getBannerData fail:$error")
    }
}
