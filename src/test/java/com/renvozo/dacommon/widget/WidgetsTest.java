/*
 * Builds three shared widgets on a themed Robolectric activity and checks one behavior of each.
 * SquareLayout takes its height from its width, and TitleView shows the text it is given.
 * DefaultView shows a tip whose button reports only the first of two back-to-back taps.
 */
package com.renvozo.dacommon.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import app.sdk.core.AppGlobals;

import com.renvozo.dreamavatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** Job: the shared widgets: a square cell, a title bar and a tip view whose button ignores double taps. */
    @Test
    public void squareTitleAndTipWidgets() {
        AppGlobals.application = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any widget is constructed, so that themed attributes resolve
        // during inflation.
        activity.setTheme(R.style.da_AppTheme);

        SquareLayout square = new SquareLayout(activity, null);
        // The width is exactly 300 and the height is at most 900, so a height of 300 shows that
        // the width wins.
        square.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
        assertEquals(300, square.getMeasuredHeight());

        TitleView title = new TitleView(activity, null);
        title.setTitleText("Settings");
        assertEquals("Settings", title.titleView.getText().toString());

        DefaultView tip = new DefaultView(activity, null);
        tip.showTip(R.mipmap.da_default_empty, "Nothing here", "Retry", R.drawable.da_selector_click_style_retry, -1);
        // A one-element array lets the lambda change the count.
        int[] clicks = {0};
        tip.setButtonClickListener(view -> {
            clicks[0]++;
            return Unit.INSTANCE;
        });
        View button = tip.findViewById(R.id.mDefaultButtonView);
        button.performClick();
        // The second tap follows at once with no clock advance, and it is expected to be ignored.
        button.performClick();
        assertEquals(1, clicks[0]);
        assertEquals(View.VISIBLE, tip.getVisibility());
    }
}
