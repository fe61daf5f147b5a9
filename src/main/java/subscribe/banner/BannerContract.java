package subscribe.banner;

public interface BannerContract<T> extends LoadCallback<T>, BannerView {
}
