/*
 * Opens the region chooser, reads its first row, taps it and checks that the list now starts with
 * a different entry.
 */
package com.renvozo.library.account.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import account.session.AccountHost;

/** Job 10 of the UI kit: the region chooser drills from a country into its regions. */
public class AccountSdkChooseCityActivityTest extends AccountHost {

    /**
     * The list is measured and laid out at 480 by 2000 pixels so that its first rows are bound.
     * findViewHolderForAdapterPosition returns null for a position with no bound holder.
     */
    private static TextView firstRow(Activity screen) {
        RecyclerView list = (RecyclerView) find(screen.findViewById(R.id.lly_body), RecyclerView.class);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvw_item_title);
    }

    @Test
    public void countryOpensItsRegions() {
        Activity screen = Robolectric.buildActivity(AccountSdkChooseCityActivity.class).setup().get();
        TextView china = firstRow(screen);
        assertEquals("China", china.getText().toString());

        ((android.view.View) china.getParent()).performClick();
        ShadowLooper.idleMainLooper();

        assertNotEquals("China", firstRow(screen).getText().toString());
    }
}
