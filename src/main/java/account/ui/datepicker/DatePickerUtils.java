/*
 * Holds the shared year range and the helpers for the wheel date picker. formatDate zero-pads
 * month and day for display and comparison. refreshDate maps the wheel indices to a date, shows
 * it, and resizes the day wheel to the month's length. Both the confirm and scroll listeners
 * compute the year as currentYear minus yearOffset plus the year wheel index, so changing these
 * static fields shifts every year mapping.
 */
package account.ui.datepicker;

import android.widget.TextView;

import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;

import java.util.Calendar;

import account.ui.datepicker.wheel.NumericWheelAdapter;

public class DatePickerUtils {
    /**
     * 前后一百年的日期
     */
    public static int yearOffset = 100;

    /**
     * Base year for the year wheel; index yearOffset of that wheel maps to this year.
     */
    public static int currentYear;

    /**
     * 年月日选择回调
     */
    public interface DateSelectCallback {
    }

    /**
     * 拼接月份跟日期
     *
     * @param month 月
     * @param day   日
     * @param split 间隔字符串
     */
    public static String formatDate(int month, int day, String split) {
        String monthString = "" + month;
        String dayString = "" + day;
        // Only values below 10 get a leading zero, e.g. (3, 7, "-") gives "03-07" while (12, 25,
        // "-") gives "12-25".
        if (month < 10) {
            monthString = "0" + month;
        }
        if (day < 10) {
            dayString = "0" + day;
        }
        return monthString + split + dayString;
    }

    public static void refreshDate(AccountSdkWheelView yearWheel, AccountSdkWheelView monthWheel, AccountSdkWheelView dayWheel, TextView dateText) {
        final int year = DatePickerUtils.currentYear - DatePickerUtils.yearOffset + yearWheel.getCurrentItem();
        dateText.setText(year + "-" +
                String.format("%02d", monthWheel.getCurrentItem() + 1) +
                "-" + String.format("%02d", dayWheel.getCurrentItem() + 1));
        Calendar calendar = Calendar.getInstance();
        // start from the first day so that changing the month does not roll over
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int currentYear = DatePickerUtils.currentYear - DatePickerUtils.yearOffset;
        calendar.set(Calendar.YEAR, currentYear + yearWheel.getCurrentItem());
        // Calendar.MONTH is zero-based, like the wheel index, so no offset is added here.
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        // E.g. February 2024 gives 29 and February 2023 gives 28; the day wheel is rebuilt with
        // exactly that many items.
        int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setAdapter(new NumericWheelAdapter(1, maxDate, null));
        // Clamps the kept day: if day 31 was selected and the month becomes April, maxDate 30
        // leaves index 29.
        int days = Math.min(maxDate, dayWheel.getCurrentItem() + 1);
        dayWheel.setCurrentItem(days - 1, true);
    }
}
