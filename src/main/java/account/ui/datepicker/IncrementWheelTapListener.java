/*
 * On each click, the held wheel moves forward one item with animation; the wheel's setCurrentItem
 * decides what happens past the last index.
 */
package account.ui.datepicker;

import android.view.View;

import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;

public class IncrementWheelTapListener implements View.OnClickListener {
    public final AccountSdkWheelView wheel;
    public IncrementWheelTapListener(AccountSdkWheelView wheel) {
        this.wheel = wheel;
    }
    @Override
    public void onClick(View view) {
        wheel.setCurrentItem(wheel.getCurrentItem() + 1, true);
    }
}
