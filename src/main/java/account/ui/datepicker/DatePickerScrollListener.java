/*
 * Keeps the date picker consistent once a wheel stops moving: when scrolling finishes on any wheel
 * this listener is attached to, refreshDate rewrites the date text and rebuilds the day wheel for
 * the selected year and month. The start of a scroll is ignored, so the text only changes after
 * the wheel settles.
 */
package account.ui.datepicker;

import android.widget.TextView;

import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;

import account.ui.datepicker.wheel.OnWheelScrollListener;

public class DatePickerScrollListener implements OnWheelScrollListener {
    public final AccountSdkWheelView yearWheel;
    public final AccountSdkWheelView monthWheel;
    public final AccountSdkWheelView dayWheel;
    public final TextView dateText;
    public DatePickerScrollListener(AccountSdkWheelView yearWheel, AccountSdkWheelView monthWheel, AccountSdkWheelView dayWheel, TextView dateText) {
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
        this.dateText = dateText;
    }
    @Override
    public void onScrollingStarted(AccountSdkWheelView wheel) {

    }

    @Override
    public void onScrollingFinished(AccountSdkWheelView wheel) {
        DatePickerUtils.refreshDate(yearWheel, monthWheel, dayWheel, dateText);
    }
}
