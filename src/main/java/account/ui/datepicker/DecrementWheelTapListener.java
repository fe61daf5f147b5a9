/*
 * On each click, the held wheel moves back one item with animation; the wheel's setCurrentItem
 * decides what happens below index 0.
 */
package account.ui.datepicker;

import android.view.View;

import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;

public class DecrementWheelTapListener implements View.OnClickListener {
    public final AccountSdkWheelView wheel;
    public DecrementWheelTapListener(AccountSdkWheelView wheel) {
        this.wheel = wheel;
    }
    @Override
    public void onClick(View view) {
        wheel.setCurrentItem(wheel.getCurrentItem() - 1, true);
    }
}
