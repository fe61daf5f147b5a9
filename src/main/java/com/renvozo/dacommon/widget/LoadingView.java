package com.renvozo.dacommon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional message, laid over a screen while it loads: {@link #show(String)}
 * makes it visible with that message, {@link #dismiss()} hides it.
 */
public class LoadingView extends LinearLayout {

    private final TextView messageView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable, so taps land on the overlay and not on the views under it.
        setClickable(true);
        addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);
    }

    public void show(String msg) {
        messageView.setText(msg);
        // A null or empty message hides the text and leaves only the spinner.
        messageView.setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        // GONE, so the overlay takes no layout space while hidden.
        setVisibility(GONE);
    }
}
