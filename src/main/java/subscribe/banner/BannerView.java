/*
 * Two state queries and two lifecycle hooks, start and stop, that a banner view provides.
 */
package subscribe.banner;

public interface BannerView {
    boolean isEnabled();
    boolean isVisible();

    void onStart();
    void onStop();
}
