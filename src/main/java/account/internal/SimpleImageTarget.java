/*
 * Glide target that drives a plain ImageView. The image is cleared when a load starts, the bitmap
 * is shown on success, and the view is hidden with GONE on failure.
 */
package account.internal;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class SimpleImageTarget extends CustomTarget<Bitmap> {
    public final ImageView imageView;

    public SimpleImageTarget(int width, int height, ImageView imageView) {
        super(width, height);
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        this.imageView.setImageBitmap(resource);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        this.imageView.setImageBitmap(null);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // Nothing in this class makes the view visible again, so after a failure it stays hidden
        // even when a later load succeeds, unless other code shows it.
        this.imageView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
