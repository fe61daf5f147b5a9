/*
 * Glide target that only writes the loaded drawable to Logcat under a fixed tag and displays
 * nothing.
 */
package account.internal;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import android.graphics.drawable.Drawable;
import android.util.Log;

public class LogResourceTarget extends CustomTarget<Drawable> {
    public LogResourceTarget() {
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the drawable is requested at its original
        // size.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        Log.d("jdoe", "onResourceReady" + resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
