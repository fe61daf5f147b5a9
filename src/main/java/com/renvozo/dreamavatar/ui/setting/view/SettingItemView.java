package com.renvozo.dreamavatar.ui.setting.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One row of a settings list: its label, clickable as a whole.
 */
public class SettingItemView extends AppCompatTextView {
    public SettingItemView(Context context) {
        super(context);
    }

    /**
     * Used when inflated from XML.
     */
    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This lets a style attribute supply the row's look.
     */
    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
