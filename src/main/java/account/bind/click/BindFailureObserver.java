/*
 * Reacts to an Integer value from an observed source by telling the bind activity to show its
 * fragment with null verify data.
 */
package account.bind.click;

import androidx.lifecycle.Observer;

import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;

public final class BindFailureObserver implements Observer {
    public final AccountSdkBindActivity activity;

    public BindFailureObserver(AccountSdkBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        Integer num = (Integer) obj;
        activity.showFragment(null);
    }
}
