/*
 * Builds a top bar by inflating a fixed layout into this RelativeLayout and keeping its two image
 * buttons and two text views. XML attributes can set the title, its text size, the left icon and a
 * right icon. Values from AccountConfigs are applied after them, so a configured back icon, title
 * color or bar color wins over the XML. The setters only forward click listeners, or a non-null
 * title, to the held views.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;

import lib.account.sdk.core.AccountStyleable;
import account.internal.AccountConfigs;
import app.language.DensityUtils;
import core.app.common.ResourceUtils;

public class AccountSdkMDTopBarView extends RelativeLayout {

    public static boolean themeApplied = false;

    public ImageButton leftButton;
    public ImageButton rightButton;
    public TextView titleView;
    public TextView rightTitleView;

    public AccountSdkMDTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = View.inflate(context, R.layout.accountsdk_mtrl_top_layout, this);
        leftButton = rootView.findViewById(R.id.top_bar_left_v);
        rightButton = rootView.findViewById(R.id.top_bar_right_v);
        titleView = rootView.findViewById(R.id.top_bar_title);
        rightTitleView = rootView.findViewById(R.id.top_bar_right_title);
        rootView.findViewById(R.id.top_bar_line);
        if (attrs != null) {
            // Indexes read from topBarAttrs: 0 title text size, 1 left icon, 2 right icon, 5
            // title. -1 marks an absent value.
            TypedArray a = context.obtainStyledAttributes(attrs, AccountStyleable.topBarAttrs);
            int resBackId = a.getResourceId(1, -1);
            int resId = a.getResourceId(2, -1);
            String title = a.getString(5);
            int titlePxTextSize = a.getDimensionPixelSize(0, -1);
            // The text size is applied only together with a non-empty title. The pixel value is
            // converted to dp and set with COMPLEX_UNIT_DIP.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                if (titlePxTextSize != -1) {
                    float titleDpTextSize = DensityUtils.pxToDp(context, titlePxTextSize);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleDpTextSize);
                }
            }
            if (resBackId > -1) {
                leftButton.setImageResource(resBackId);
            }
            // The right button is made visible only here; without a right icon attribute it keeps
            // the visibility the layout gives it.
            if (resId > -1) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setImageResource(resId);
            }
            // The TypedArray must not be read after recycle.
            a.recycle();
        }

        //设置定制主题
        if (AccountConfigs.getBackIcon() > 0) {
            leftButton.setImageResource(AccountConfigs.getBackIcon());
        }
        if (AccountConfigs.getTextColor() > 0) {
            titleView.setTextColor(ResourceUtils.getColor(AccountConfigs.getTextColor()));
        }
        if (AccountConfigs.getTitleBarColor() > 0) {
            setBackgroundColor(ResourceUtils.getColor(AccountConfigs.getTitleBarColor()));
        }
    }

    /**
     * A null title leaves the current text unchanged, while an empty string clears it.
     */
    public final void setTitle(String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    public final void setOnLeftClickListener(OnClickListener l) {
        leftButton.setOnClickListener(l);
    }

    public final void setOnRightClickListener(OnClickListener l) {
        rightButton.setOnClickListener(l);
    }

    public final void setOnRightTitleClickListener(OnClickListener l) {
        rightTitleView.setOnClickListener(l);
    }

    public final void setOnTitleClickListener(OnClickListener l) {
        titleView.setOnClickListener(l);
    }
}
