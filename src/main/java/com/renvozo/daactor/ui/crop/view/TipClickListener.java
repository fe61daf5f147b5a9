/*
 * Handles the tip cover's confirm button. It ignores repeat clicks within one second, using a
 * timestamp stored as a tag on the anchor view. An accepted click stores the "tip seen" flag,
 * hides the cover and reports a tracking event.
 */
package com.renvozo.daactor.ui.crop.view;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.renvozo.dreamavatar.R;

import app.common.CommonUtilKt;
import app.sdk.core.AppGlobals;

public final class TipClickListener implements View.OnClickListener {

    public final KeyFrameCoverView coverView;

    @Override
    public final void onClick(View v) {
        Object tag = this.anchor.getTag(R.id.da_tag_id_view_clicked_current_time);
        // ignore repeated clicks within one second
        if (!((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000)) {
            // The time is recorded before the work runs, so every click in the next second is
            // dropped.
            this.anchor.setTag(R.id.da_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));
            Application application = AppGlobals.application;
            SharedPreferences sharedPreferences = application.getApplicationContext()
                    .getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    SharedPreferences.Editor updatedEditor = editor.putBoolean("SHARED_KEY_HAD_TIPS", true);
                    if (updatedEditor != null) {
                        // apply() writes the flag to disk asynchronously. The in-memory preference
                        // value is visible to KeyFrameCoverView straight away.
                        updatedEditor.apply();
                    }
                }
            }
            CommonUtilKt.hide(this.coverView);
            CommonUtilKt.trackEvent("wonder_overlay_scanpage_ensure_click");
        }
    }

    /**
     * The view whose tag holds the last accepted click time.
     */
    public final View anchor;


    public TipClickListener(View view, int interval, KeyFrameCoverView view2) {
        this.anchor = view;
        this.coverView = view2;
    }
}
