/*
 * Date picker selection callback that keeps the owning web fragment and a calendar in final
 * fields.
 */
package account.login.ui;

import java.util.Calendar;

import account.ui.datepicker.DatePickerUtils;

public final class CalendarCallback
implements DatePickerUtils.DateSelectCallback {
    public final AccountWebFragment owner;
    public final Calendar calendar;

    public CalendarCallback(AccountWebFragment accountWebFragment, Calendar calendar) {
        this.owner = accountWebFragment;
        this.calendar = calendar;
    }
}
