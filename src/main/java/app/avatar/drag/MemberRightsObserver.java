/*
 * Applies the user's member rights to the drag-avatar screen. A free user sees a semi-transparent
 * tips bar with the limit title, while others have it hidden. The submit button always takes the
 * entity's button title.
 */
package app.avatar.drag;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity;
import com.renvozo.dacommon.entity.DaMemberRightsEntity;
import com.renvozo.dreamavatar.R;

import androidx.lifecycle.Observer;

public final class MemberRightsObserver implements Observer {

    public final DaDragAvatarActivity activity;

    public MemberRightsObserver(DaDragAvatarActivity activity){
        this.activity = activity;
    }

    @Override public final void onChanged(final Object data){
        final DaMemberRightsEntity entity = (DaMemberRightsEntity) data;
        if (entity.getFree()) {
            ((RelativeLayout)activity.getCachedView(R.id.mRlTips)).setVisibility(View.VISIBLE);
            ((RelativeLayout)activity.getCachedView(R.id.mRlTips)).getBackground().setAlpha(100);
            ((TextView)activity.getCachedView(R.id.mTvTips)).setText(entity.getLimit_title());
            activity.isCreateVideo = false;
        } else {
            ((RelativeLayout)activity.getCachedView(R.id.mRlTips)).setVisibility(View.GONE);
            // For non-free users, isCreateVideo is true only when no uses remain, for example
            // num_left 0 or below; free users always get false.
            activity.isCreateVideo = entity.getNum_left() <= 0;
        }
        ((TextView)activity.getCachedView(R.id.mTvSubmit)).setText(entity.getBtn_title());
    }

}
