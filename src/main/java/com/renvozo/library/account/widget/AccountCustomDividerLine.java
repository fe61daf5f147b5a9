/*
 * Draws a horizontal divider filled with the session divider color, or a fixed gray resource when
 * none is set, and always measures to a thin fixed height.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.dreamavatar.R;

import account.internal.AccountUiClient;
import account.session.AccountSession;
import app.language.DensityUtils;

public class AccountCustomDividerLine extends View {
    /**
     * Shared by all instances and computed once, on the first measure; zero means not yet
     * computed.
     */
    public static int dividerHeight;

    public AccountCustomDividerLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        AccountUiClient sessionData = AccountSession.getSessionData();
        Resources resources = context.getResources();
        if (sessionData == null || sessionData.dividerLineColor == 0) {
            setBackgroundColor(resources.getColor(R.color.account_color_cccccc));
        } else {
            setBackgroundColor(resources.getColor(sessionData.dividerLineColor));
        }
    }

    public AccountCustomDividerLine(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dividerHeight == 0) {
            dividerHeight = DensityUtils.dpToPx(0.5f);
        }
        // EXACTLY overrides whatever height the parent offered, so a height given in XML has no
        // effect; the width still follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dividerHeight, MeasureSpec.EXACTLY));
    }
}
