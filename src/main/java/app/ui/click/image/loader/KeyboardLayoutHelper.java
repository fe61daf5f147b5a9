package app.ui.click.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Loads imageUrl into an image view through Glide, showing placeholder (a drawable id, 0 for none)
 * until it arrives or when there is no URL.
 */
public final class KeyboardLayoutHelper {
    public final Context context;
    public String imageUrl;
    public int placeholder;

    public KeyboardLayoutHelper(Context context) {
        this.context = context;
    }

    public void into(ImageView view) {
        // Glide.with(context) ties the request to that context's lifecycle.
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(context).load(imageUrl);
        // Zero is not a drawable id, so no placeholder is set. The fallback is used for a null
        // imageUrl, and the placeholder while the image loads.
        if (placeholder != 0) {
            request = request.placeholder(placeholder).fallback(placeholder);
        }
        request.into(view);
    }
}
