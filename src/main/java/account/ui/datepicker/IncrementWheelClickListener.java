/*
 * Advances the given wheel one item, animated, each time the bound view is clicked; going past the
 * last index is left to the wheel's setCurrentItem.
 */
package account.ui.datepicker;

import android.view.View;

import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;

public class IncrementWheelClickListener implements View.OnClickListener {
    public final AccountSdkWheelView wheel;
    public IncrementWheelClickListener(AccountSdkWheelView wheel) {
        this.wheel = wheel;
    }
    @Override
    public void onClick(View view) {
        wheel.setCurrentItem(wheel.getCurrentItem() + 1, true);
    }
}
