/*
 * Inflates a fixed layout into itself on construction and looks up child views by id, keeping each
 * view it finds in a map so later lookups skip the view-tree search.
 */
package com.renvozo.daactor.ui.drag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.dreamavatar.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DragLeadView extends FrameLayout {
    /**
     * Keyed by view id in insertion order. A null lookup result is never stored, so an id that is
     * not found is searched again on every call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final int DEFAULT_FLAG = 0;

    public DragLeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.da_view_drag_lead, this);
    }
    
    public View findViewCached(int id) {
        View temp = viewCache.get(Integer.valueOf(id));
        if (temp == null) {
            temp = findViewById(id);
            if (temp != null) {
                viewCache.put(Integer.valueOf(id), temp);
            } else {
                temp = null;
            }
        }
        return temp;
    }
}
