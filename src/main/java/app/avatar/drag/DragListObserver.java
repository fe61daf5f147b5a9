/*
 * Handles a freshly loaded avatar list for the drag-avatar screen. A flag in private shared
 * preferences decides whether this is a first use; if so, it shows a lead overlay that plays a
 * guide video, logs a show event and wires the confirm button. In every case it then replaces the
 * view model's items with the entity's list, refreshes the adapter and closes the loading dialog.
 */
package app.avatar.drag;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvozo.daactor.ui.crop.view.PreviewVideoView;
import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity;
import com.renvozo.daactor.ui.drag.view.DragLeadView;
import com.renvozo.daactor.ui.drag.vm.DragAvatarViewModel;
import com.renvozo.dacommon.entity.DaDragListEntity;
import com.renvozo.dreamavatar.R;

import app.common.CommonUtilKt;
import app.sdk.core.AppGlobals;
import androidx.lifecycle.Observer;

public final class DragListObserver implements Observer {

    public final DaDragAvatarActivity activity;

    public DragListObserver(DaDragAvatarActivity activity){
        this.activity = activity;
    }

    @Override public final void onChanged(final Object data){
        final DaDragListEntity entity = (DaDragListEntity) data;
        DragLeadView dragLeadView = ((DragLeadView)activity.getCachedView(R.id.mDragLeadView));
        String key = "shared_drag_had_tips";
        Application application = AppGlobals.application;
        SharedPreferences sharedPreferences = application.getApplicationContext()
                .getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE);
        // A missing preferences object or an absent key both read as false, so the guide is shown.
        boolean isVal = sharedPreferences != null && sharedPreferences.getBoolean(key, false);
        if (!isVal) {
            CommonUtilKt.show(dragLeadView);
            ((PreviewVideoView)dragLeadView.findViewCached(R.id.mDragPlayerView)).setVideoResource(R.raw.raw_drag_lead,true);
            CommonUtilKt.trackEvent("wonder_overlay_profilepage_ensure_show");
            // The overlay gets a no-op click listener, so taps on it are consumed and do not reach
            // the views underneath.
            dragLeadView.setOnClickListener(LeadClickListener.INSTANCE);
            ((AppCompatTextView)dragLeadView.findViewCached(R.id.mDragIKnowView)).setOnClickListener(new TipsConfirmClickListener((AppCompatTextView)dragLeadView.findViewCached(R.id.mDragIKnowView),1000,dragLeadView));
        }
        ((DragAvatarViewModel) activity.getViewModel()).items.clear();
        ((DragAvatarViewModel) activity.getViewModel()).items.addAll(entity.getList());
        // The view model's items were cleared and refilled just above, so the whole adapter is
        // refreshed.
        activity.adapter.notifyDataSetChanged();
        if(activity.loadingDialog!=null){
            activity.loadingDialog.dismiss();
        }
    }

}
