/*
 * Lets a banner reach its fragment, check whether it is enabled, ask for a refresh and report item
 * changes and selections.
 */
package app.vip.subbanner;

import androidx.fragment.app.Fragment;

import subscribe.banner.VipSubBanner;

public interface BannerCallback {
    Fragment getFragment();

    boolean isEnabled();

    void onRefresh();

    void onItemChanged(VipSubBanner data, int position);

    void onItemSelected(VipSubBanner data, int position);
}
