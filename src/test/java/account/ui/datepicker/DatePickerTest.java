/*
 * Builds the date dialog from its layout by hand: year, month and day wheels backed by
 * NumericWheelAdapter, one DatePickerScrollListener shared by all three, and arrow buttons that
 * step a wheel. The tests tap those buttons and read the wheels' current indexes and the title,
 * which shows the date as yyyy-MM-dd.
 */
package account.ui.datepicker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.ui.datepicker.wheel.NumericWheelAdapter;

/**
 * The H5 date chooser's dialog view, wired the way the account web page wires it: three wheels
 * sharing one scroll listener, stepped by the dialog's arrow buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {
    private View dateView;
    private AccountSdkWheelView year;
    private AccountSdkWheelView month;
    private AccountSdkWheelView day;
    private TextView title;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        dateView = LayoutInflater.from(context).inflate(R.layout.accountsdk_dialog_select_date, null);
        title = dateView.findViewById(R.id.tV_Select_Date_Title);
        // Set to 2024 and 124; 124 is the index of 2024 on a year wheel that starts at 1900.
        DatePickerUtils.currentYear = 2024;
        DatePickerUtils.yearOffset = 2024 - 1900;
        year = dateView.findViewById(R.id.year);
        year.setAdapter(new NumericWheelAdapter(1900, 2024));
        month = dateView.findViewById(R.id.month);
        // The month and day wheels wrap around; the year wheel is never made cyclic.
        month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        month.setCyclic(true);
        day = dateView.findViewById(R.id.day);
        day.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        day.setCyclic(true);
        DatePickerScrollListener listener = new DatePickerScrollListener(year, month, day, title);
        year.setCurrentItem(2024 - 1900);
        year.scrollingListeners.add(listener);
        month.setCurrentItem(0);
        month.scrollingListeners.add(listener);
        // Index 30 on a 1-to-31 wheel is day 31, so the start date is 31 January 2024.
        day.setCurrentItem(30);
        day.scrollingListeners.add(listener);
        // Fills in the title for the starting position before any tap.
        DatePickerUtils.refreshDate(year, month, day, title);
        // The bottom month arrow steps forward; the top month and top year arrows step back.
        dateView.findViewById(R.id.imgBtn_month_bottom).setOnClickListener(new IncrementWheelTapListener(month));
        dateView.findViewById(R.id.imgBtn_month_top).setOnClickListener(new DecrementWheelTapListener(month));
        dateView.findViewById(R.id.imgBtn_year_top).setOnClickListener(new DecrementWheelClickListener(year));
    }

    @Test
    public void dateChooser() {
        assertEquals("2024-01-31", title.getText().toString());
        // one month on: 31 January becomes the last day of February in a leap year
        dateView.findViewById(R.id.imgBtn_month_bottom).performClick();
        assertEquals("2024-02-29", title.getText().toString());
        // Day index 28 is the 29th, brought down from the 31st.
        assertEquals(28, day.getCurrentItem());
        // a year back, February 2023 has 28 days
        dateView.findViewById(R.id.imgBtn_year_top).performClick();
        assertEquals("2023-02-28", title.getText().toString());
    }

    @Test
    public void monthWheelWrapsRoundButYearWheelStopsAtItsEnd() {
        dateView.findViewById(R.id.imgBtn_month_top).performClick();
        // One step back from January wraps to index 11, December, where day 31 still fits.
        assertEquals(11, month.getCurrentItem());
        assertEquals("2024-12-31", title.getText().toString());
        year.setCurrentItem(0);
        // At index 0, year 1900, stepping back leaves the wheel where it is.
        dateView.findViewById(R.id.imgBtn_year_top).performClick();
        assertEquals(0, year.getCurrentItem());
    }
}
