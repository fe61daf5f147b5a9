/*
 * Scrolls the phone-code list to the first entry for a side-bar letter. The activity supplies a
 * map from each letter to its adapter position.
 */
package app.account.listener;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.widget.AccountSideBar;

import java.util.Map;

public final class SideBarLetterListener implements AccountSideBar.OnTouchingLetterChangedListener {
    public final AccountSdkMobilePhoneCodeActivity activity;
    public final Map positionMap;

    public final void scrollToLetter(String letter) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) activity.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // If the letter is absent from the map or the list has no layout manager, the list
            // stays where it is. A map value that is not an Integer throws ClassCastException.
            Integer position = (Integer) positionMap.get(letter);
            if (position != null) {
                int current = layoutManager.findFirstVisibleItemPosition();
                // Jump close to the target first, then land exactly on it.
                int target = position;
                // Example: first visible item 40 and target 10 differ by 30, so the list first
                // jumps to 13 and then pins 10 to the top with offset 0. With first visible item
                // 12 the gap is only 2, so only the final call runs.
                if (current > position.intValue()) {
                    if (current - position.intValue() > 3) {
                        target = position.intValue() + 3;
                    }
                } else if (position.intValue() - current > 3) {
                    target = position.intValue() - 3;
                }
                if (target != position.intValue()) {
                    activity.recyclerView.scrollToPosition(target);
                }
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    public SideBarLetterListener(AccountSdkMobilePhoneCodeActivity accountSdkMobilePhoneCodeActivity, Map map) {
        this.activity = accountSdkMobilePhoneCodeActivity;
        this.positionMap = map;
    }
}
