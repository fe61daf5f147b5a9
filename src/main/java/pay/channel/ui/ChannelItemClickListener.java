/*
 * Handles a tap on one payment channel row in PayChannelFragment. When the row's item is not yet
 * checked, it checks the item, makes its platform the fragment's selectedPlatform and then
 * unchecks every other checkbox and item listed in the fragment's checkboxToItem map. The listener
 * and the fragment share that map and the selectedPlatform field.
 */
package pay.channel.ui;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.pay.internal.network.bean.PayItemInfo;

public class ChannelItemClickListener implements View.OnClickListener {
    public final PayChannelFragment fragment;
    public final PayItemInfo itemInfo;
    public final ImageView logoView;

    public ChannelItemClickListener(PayChannelFragment fragment, PayItemInfo itemInfo, ImageView logoView) {
        this.fragment = fragment;
        this.itemInfo = itemInfo;
        this.logoView = logoView;
    }

    @Override
    public void onClick(View view) {
        // Tapping a row that is already checked does nothing, so clicking cannot clear the
        // selection.
        if (!this.itemInfo.isChecked()) {
            // Select the clicked item and uncheck all the others
            itemInfo.setChecked(true);
            fragment.selectedPlatform = itemInfo.getPlat();

            fragment.updateCheckbox(logoView, true);

            for (ImageView logoKey : fragment.checkboxToItem.keySet()) {
                // Compares by reference, which works because this checkbox is the same instance
                // used as its key in the map.
                if (logoView == logoKey) {
                    continue;
                }
                fragment.updateCheckbox(logoKey, false);
                fragment.checkboxToItem.get(logoKey).setChecked(false);
            }
        }
    }
}
