/*
 * Confirms a date picked on three wheels: each wheel's current index becomes a year, month and
 * day, and a date later than the calendar held by the callback is rejected with a toast; any other
 * date is sent to the fragment as a JavaScript call. The callback must be a CalendarCallback,
 * because its owner fragment and calendar are read here. The dialog is dismissed in both outcomes.
 */
package account.ui.datepicker;

import android.app.Dialog;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectDate;
import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;

import java.util.Calendar;

import account.login.ui.AccountWebFragment;
import account.login.ui.CalendarCallback;

public class DateConfirmClickListener implements View.OnClickListener {
    public final DatePickerUtils.DateSelectCallback callback;
    public final AccountSdkWheelView yearWheel;
    public final AccountSdkWheelView monthWheel;
    public final AccountSdkWheelView dayWheel;
    public final Dialog dialog;
    public DateConfirmClickListener(DatePickerUtils.DateSelectCallback callback, AccountSdkWheelView yearWheel,
                                    AccountSdkWheelView monthWheel, AccountSdkWheelView dayWheel,
                                    Dialog dialog) {
        this.callback = callback;
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // The year wheel starts yearOffset years before currentYear, so with currentYear 2024 and
        // offset 100, index 0 is 1924 and index 100 is 2024.
        int yearStart = DatePickerUtils.currentYear - DatePickerUtils.yearOffset;
        int year = yearWheel.getCurrentItem() + yearStart;
        // Wheel indices are zero-based, so month index 0 becomes 1 (January) and day index 0
        // becomes day 1.
        int month = monthWheel.getCurrentItem() + 1;
        int day = dayWheel.getCurrentItem() + 1;
        // Any other DateSelectCallback implementation makes this cast throw ClassCastException.
        CalendarCallback calendarCallback = (CalendarCallback) callback;
        AccountWebFragment fragment = calendarCallback.owner;
        Calendar today = calendarCallback.calendar;
        // Zero-padding lets the string comparison below order dates correctly for four-digit
        // years, e.g. "2024-03-05" sorts before "2024-12-01".
        String date = year + "-" + DatePickerUtils.formatDate(month, day, "-");
        // dates after today are rejected
        if (date.compareTo(today.get(Calendar.YEAR) + "-" + DatePickerUtils.formatDate(today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), "-")) > 0) {
            fragment.showToastById(R.string.accountsdk_please_set_legal_date);
        } else {
            // The key is unquoted and the value single-quoted, e.g. {date:'2024-03-05'}.
            String json = "{date:'" + date + "'}";
            fragment.evaluateJs(fragment.buildJsCall(AccountSdkJsFunSelectDate.handlerCode, json));
        }
        // Placed after both branches, so a rejected date also closes the dialog.
        dialog.dismiss();
    }
}
