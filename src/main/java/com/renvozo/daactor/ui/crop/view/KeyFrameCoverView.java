/*
 * An overlay that starts hidden and shows a one-time tip below a marker whose top offset the
 * caller supplies. It reads the boolean "SHARED_KEY_HAD_TIPS" from the
 * "da_inside_temp_shared_name" preferences, and a TipClickListener writes that same key. Once that
 * listener stores true, later calls leave the cover hidden.
 */
package com.renvozo.daactor.ui.crop.view;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvozo.dreamavatar.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.common.CommonUtilKt;
import app.sdk.core.AppGlobals;

public final class KeyFrameCoverView extends ConstraintLayout {

    public KeyFrameCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the tip layout directly into this ConstraintLayout, then hides it until
        // setKeyIndicatorMarginTopSize decides to show it.
        LayoutInflater.from(context).inflate(R.layout.da_view_key_frame_cover, this);
        CommonUtilKt.hide(this);
    }

    /**
     * Memoises findViewById results. A null result is not cached and is looked up again next time.
     */
    public View findViewCached(int index) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(index);
        if (view == null) {
            view = findViewById(index);
            if (view != null) {
                viewCache.put(index, view);
            }
        }
        return view;
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public final void setKeyIndicatorMarginTopSize(int topMarginPx) {
        // A zero or negative margin is treated as "no position yet", so the cover stays hidden.
        if (topMarginPx <= 0) {
            return ;
        }
        Application application = AppGlobals.application;
        SharedPreferences sharedPreferences = application.getApplicationContext()
                .getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE);
        // Missing preferences count as "tip not seen", so the cover is shown.
        if (sharedPreferences != null ? sharedPreferences.getBoolean("SHARED_KEY_HAD_TIPS", false) : false) {
            return ;
        }
        CommonUtilKt.show(this);
        // swallow clicks while the cover is shown
        setOnClickListener(view -> { });
        // The margin is applied only when the view sits in a ConstraintLayout. Setting the params
        // again is what triggers a relayout with the new offset.
        ViewGroup.LayoutParams layoutParams = findViewCached(R.id.mViewTrans).getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).topMargin = topMarginPx;
            findViewCached(R.id.mViewTrans).setLayoutParams(layoutParams);
        }
        TextView iKnowView = (TextView) findViewCached(R.id.mIKnowView);
        // The confirm button's listener gets this cover so it can hide it and record that the tip
        // was seen.
        iKnowView.setOnClickListener(new TipClickListener(iKnowView, 1000, this));
    }
}
