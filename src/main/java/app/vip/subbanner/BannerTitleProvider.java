/*
 * Wraps a VipSubBanner as a UrlSource for the player. getTitle returns the banner's HTTP video
 * URI, which the player is handed as its data source.
 */
package app.vip.subbanner;

import app.player.source.UrlSource;
import subscribe.banner.VipSubBanner;

public final class BannerTitleProvider implements UrlSource {
    public final VipSubBanner banner;

    public BannerTitleProvider(VipSubBanner banner) {
        this.banner = banner;
    }

    public final String getTitle() {
        return banner.getHttpVideoUri();
    }
}
