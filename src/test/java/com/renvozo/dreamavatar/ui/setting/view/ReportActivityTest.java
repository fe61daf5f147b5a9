/*
 * Starts the report screen under Robolectric after the SDK setup has run, and checks that its
 * title view shows the report string. The static titleOf helper reads the text of the titleText
 * view from any activity.
 */
package com.renvozo.dreamavatar.ui.setting.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.renvozo.dreamavatar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.init3.ServerInit;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /** What the app's start (AppContext.onCreate) runs before any screen. */
    @Before
    public void appStart() {
        new ServerInit().initSdk(RuntimeEnvironment.getApplication(), 3);
    }

    @Test
    public void reportScreenOpensWithItsTitle() {
        // setup() takes the activity through create, start and resume, so the layout exists before
        // the title is read.
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        assertEquals(activity.getString(R.string.da_text_report), titleOf(activity));
    }

    static String titleOf(android.app.Activity activity) {
        TextView title = activity.findViewById(R.id.titleText);
        return title.getText().toString();
    }
}
