/*
 * Captures rl_mask's height just before its first draw and stores it in the activity's
 * containerHeight, which the mask layout later uses to fit the bitmap.
 */
package app.avatar.drag;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity;
import com.renvozo.dreamavatar.R;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener{

    public final DaDragAvatarActivity activity;

    public PreDrawListener(DaDragAvatarActivity activity){
        this.activity = activity;
    }

    @Override public boolean onPreDraw(){
        ((RelativeLayout)activity.getCachedView(R.id.rl_mask)).getViewTreeObserver().removeOnPreDrawListener(this);
        activity.containerHeight = ((RelativeLayout)activity.getCachedView(R.id.rl_mask)).getHeight();
        // Returning true lets the pending draw go ahead; the listener was removed above, so it
        // runs only once.
        return true;
    }

}
