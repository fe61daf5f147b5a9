package account.internal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class SimpleImageTarget extends l.f.a.p.j.c {
    public final ImageView imageView;

    public SimpleImageTarget(int width, int height, ImageView imageView) {
        super(width, height);
        this.imageView = imageView;
    }

    @Override
    public void c(Object resource, l.f.a.p.k.d transition) {
        // The cast requires the load to be requested as a Bitmap.
        this.imageView.setImageBitmap((Bitmap) resource);
    }

    @Override
    public void g(Drawable placeholder) {
        // Clears the previous image while a new load starts, so a recycled view never shows a
        // stale bitmap.
        this.imageView.setImageBitmap(null);
    }

    @Override
    public void d(Drawable errorDrawable) {
        // On failure the view is hidden rather than left empty; nothing here makes it visible
        // again.
        this.imageView.setVisibility(View.GONE);
    }

    @Override
    public void i(Drawable placeholder) {
    }
}
