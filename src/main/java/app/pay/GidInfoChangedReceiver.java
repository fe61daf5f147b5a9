/*
 * Receives a broadcast whose string extra holds GidInfo as JSON and parses it into a GidInfo with
 * ChannelConfigUtils.parseJson.
 */
package app.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import analytics.migration.ChannelConfigUtils;

import com.renvozo.library.analytics.gid.GidInfo;

public class GidInfoChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra key T_GID_INFO_CHANGED_EVENT must match the key the sender puts in the intent.
        String intentData = intent.getStringExtra("T_GID_INFO_CHANGED_EVENT");
        GidInfo event = ChannelConfigUtils.parseJson(intentData, GidInfo.class);
    }
}
