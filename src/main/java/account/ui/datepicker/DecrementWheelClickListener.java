/*
 * Moves the given wheel back one item, animated, each time the bound view is clicked; what happens
 * below index 0 is left to the wheel's setCurrentItem.
 */
package account.ui.datepicker;

import android.view.View;

import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;

public class DecrementWheelClickListener implements View.OnClickListener {
    public final AccountSdkWheelView wheel;
    public DecrementWheelClickListener(AccountSdkWheelView wheel) {
        this.wheel = wheel;
    }
    @Override
    public void onClick(View view) {
        wheel.setCurrentItem(wheel.getCurrentItem() - 1, true);
    }
}
