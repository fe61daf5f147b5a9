/*
 * Debounced click handler for the settings icon on the home screen. It keeps the last accepted
 * click time as a Long tag on targetView, under the same tag id as the login button listener, and
 * drops clicks that come within 1000 ms. An accepted click tracks a settings-click event and
 * starts SettingHomeActivity from the stored MainActivity.
 */
package com.renvozo.dreamavatar.ui.main.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.dreamavatar.ui.setting.view.SettingHomeActivity;

import app.common.CommonUtilKt;

import kotlin.jvm.internal.Intrinsics;

public final class SettingClickListener implements View.OnClickListener {
     public final View targetView;
     public final MainActivity activity;

    @Override
     public final void onClick( final View view) {
        Object tag = targetView.getTag(R.id.da_tag_id_view_clicked_current_time);
        // Ignore a click that comes within one second of the previous one
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        // The time is stored before the tracking and the launch, so a quick second tap cannot open
        // the settings screen twice.
        targetView.setTag(R.id.da_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));

        CommonUtilKt.trackEvent("wonder_project_firstpage_setting_click");

        Context context = activity;
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, SettingHomeActivity.class);
        context.startActivity(intent);

    }


    public SettingClickListener(final View targetView, final int fastClickInterval,  MainActivity activity) {
        super();
        this.targetView = targetView;
        this.activity = activity;
    }
}
