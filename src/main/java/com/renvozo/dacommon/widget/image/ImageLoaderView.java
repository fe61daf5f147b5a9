/*
 * An AppCompatImageView with no behaviour of its own; its three constructors pass straight to the
 * superclass, so it can be built from code, XML or a style.
 */
package com.renvozo.dacommon.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view that list items load their pictures into.
 */
public class ImageLoaderView extends AppCompatImageView {
    public ImageLoaderView(Context context) {
        super(context);
    }

    public ImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
