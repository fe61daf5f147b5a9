/*
 * Plain view that fills itself with the dialog dim color when built with attributes; the
 * one-argument constructor sets no background.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.dreamavatar.R;

public class AccountSdkShadowView extends View {
    public AccountSdkShadowView(Context context) {
        super(context);
    }

    public AccountSdkShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(context.getResources().getColor(R.color.account_color_dialog_dim));
    }
}
