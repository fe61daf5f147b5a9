/*
 * Gives a banner view holder its fragment and enabled state, and a hook that takes the holder back
 * for binding.
 */
package app.vip.subbanner;

import androidx.fragment.app.Fragment;

import com.renvozo.library.mtsubxml.ui.banner.VipSubBannerViewHolder;

public interface BannerHolderCallback {
    Fragment getFragment();

    boolean isEnabled();

    void bindHolder(VipSubBannerViewHolder holder);
}
