/*
 * Confirm-button handler for the first-use drag guide. A click that passes a one-second debounce,
 * kept as a timestamp tag on the button, logs an event and saves the tips-shown flag that
 * DragListObserver reads from the same preferences file. It then releases the guide video and
 * hides the overlay.
 */
package app.avatar.drag;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.renvozo.daactor.ui.crop.view.PreviewVideoView;
import com.renvozo.daactor.ui.drag.view.DragLeadView;
import com.renvozo.dreamavatar.R;

import app.common.CommonUtilKt;
import app.sdk.core.AppGlobals;

public final class TipsConfirmClickListener implements View.OnClickListener{

    public final View view;
    public final DragLeadView leadView;

    public TipsConfirmClickListener(View view,int duration,DragLeadView leadView){
        this.view = view;
        this.leadView = leadView;
    }

    @Override public final void onClick(View it){
        final Object viewClickedCurrentTimeTag = view.getTag(R.id.da_tag_id_view_clicked_current_time);
        long viewClickedCurrentTime = 0L;
        if (viewClickedCurrentTimeTag instanceof Long) {
            viewClickedCurrentTime = (long) viewClickedCurrentTimeTag;
        }
        // Example: a tap at 10500 ms after one recorded at 10000 ms is ignored, but a tap at 11000
        // ms passes. With no tag, the last time is 0, so the first tap passes.
        if (!(System.currentTimeMillis() - viewClickedCurrentTime < 1000L)) {
            view.setTag(R.id.da_tag_id_view_clicked_current_time, System.currentTimeMillis());
            CommonUtilKt.trackEvent("wonder_overlay_profilepage_ensure_click");
            String key = "shared_drag_had_tips";
            Application application = AppGlobals.application;
            SharedPreferences sharedPreferences = application.getApplicationContext()
                    .getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    SharedPreferences.Editor putEditor = editor.putBoolean(key, true);
                    if (putEditor != null) {
                        // apply puts the flag in memory at once but writes it to disk
                        // asynchronously.
                        putEditor.apply();
                    }
                }
            }
            ((PreviewVideoView)leadView.findViewCached(R.id.mDragPlayerView)).release2();
            CommonUtilKt.hide(leadView);
        }
    }

}
