/*
 * Inflates the drag gesture guide layout into this frame and keeps each child found by id in a
 * map, so repeated lookups of the same id skip searching the view tree.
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

public final class DragGestureGuideView extends FrameLayout {
    public Map<Integer, View> viewCache;
    public int currentState;

    public DragGestureGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewCache = new LinkedHashMap<>();
        this.currentState = -1;
        // Inflating with this view as the root adds the layout's views as its children, which
        // findViewById then searches.
        LayoutInflater.from(context).inflate(R.layout.da_view_drag_gesture_guid, this);
    }

    // Looks up a child view once and keeps it cached by id
    public View findCachedViewById(final int id) {
        View view;
        if ((view = this.viewCache.get(id)) == null) {
            view = (View)this.findViewById(id);
            // A missing id gives null and is not stored, so later calls search again.
            if (view != null) {
                this.viewCache.put(id, view);
            }
        }
        return view;
    }
}
