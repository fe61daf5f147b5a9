package account.internal;

import android.graphics.drawable.Drawable;
import android.util.Log;

public class LogResourceTarget extends l.f.a.p.j.c {
    public LogResourceTarget() {
        // Integer.MIN_VALUE for both dimensions, not a pixel size, is passed to the base target.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public void c(Object resource, l.f.a.p.k.d transition) {
        // The resource is cast to Drawable, so this target only fits loads that yield a Drawable.
        Log.d("jdoe", "onResourceReady" + ((Drawable) resource));
    }

    @Override
    public void i(Drawable placeholder) {
    }
}
