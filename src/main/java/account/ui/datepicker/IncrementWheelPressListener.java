/*
 * Steps the held wheel forward by one item with animation on every click; an index past the end is
 * left for setCurrentItem to handle.
 */
package account.ui.datepicker;

import android.view.View;

import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;

public class IncrementWheelPressListener implements View.OnClickListener {
    public final AccountSdkWheelView wheel;
    public IncrementWheelPressListener(AccountSdkWheelView wheel) {
        this.wheel = wheel;
    }
    @Override
    public void onClick(View view) {
        wheel.setCurrentItem(wheel.getCurrentItem() + 1, true);
    }
}
