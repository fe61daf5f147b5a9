package account.internal;

import android.widget.ImageView;

/**
 * 图片加载适配接口
 */
public interface ImageLoader {
    /**
     * 加载来自 {@code url} 的图片到传入的 {@code imageView} 中
     *
     * @param url       图片 url
     * @param imageView 被加载图片的 ImageView
     */
    void loadImage(final String url, final ImageView imageView);
}
