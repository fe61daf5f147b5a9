/*
 * Text view with the parent class's enlarged touch area that drops its background unless the XML
 * gives one, and uses the session highlight color when one is set.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import account.internal.AccountUiClient;
import account.session.AccountSession;

public class AccountHighLightTextView extends AccountSdkClickableTextView {
    public static final int[] BACKGROUND_ATTRS = new int[]{android.R.attr.background};

    public int defaultTextColor;

    public AccountHighLightTextView(Context context) {
        super(context);
    }

    public AccountHighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, BACKGROUND_ATTRS);
        int background = a.getResourceId(0, 0);
        if (background == 0) {
            // Clears any background the style supplied; only an XML value that is a resource
            // reference yields a nonzero id and keeps it.
            setBackground(null);
        }
        a.recycle();

        AccountUiClient sessionData = AccountSession.getSessionData();
        if (sessionData == null || sessionData.highLightTextColor == 0) {
            defaultTextColor = getTextColors().getDefaultColor();
        } else {
            defaultTextColor = context.getResources().getColor(sessionData.highLightTextColor);
            setTextColor(defaultTextColor);
        }
    }

    /**
     * Only stores the value; the displayed text color is not changed.
     */
    public void setDefaultTextColor(int color) {
        this.defaultTextColor = color;
    }

}
