/*
 * Sends A/B-test notices as in-process broadcasts through LocalBroadcastManager, so only receivers
 * registered with this app's local manager get them. sendNewJoining may first send a new-joining
 * broadcast carrying the raw data and code, then always hands off to sendNewEnterStatistics. That
 * method packs an analytics event into a Bundle. Both paths deliver through sendBroadcast.
 */
package app.abtest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.account.util.CommonUtils;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import java.util.HashMap;

public final class ABTestingBroadcast {
    /**
     * isNewJoining gates only the new-joining broadcast; the statistics event below is sent
     * whether it is true or false.
     */
    public static void sendNewJoining(final Context context, final String data, final int abcode, final boolean isTest, final boolean isNewJoining) {
        if (isNewJoining) {
            TeemoLog.d("ABTestingBroadcast", CommonUtils.concatWithInt("sendNewJoiningABTesting: ", abcode));
            final Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_ABTESTING_NEW_JOINING");
            intent.putExtra("data", data);
            intent.putExtra("current_abcode", abcode);
            sendBroadcast(context, intent);
        }
        sendNewEnterStatistics(context, abcode, isTest);
    }

    public static void sendNewEnterStatistics(final Context context, final int abcode, final boolean isTest) {
        TeemoLog.d("ABTestingBroadcast", CommonUtils.concatWithInt("sendABTestingNewEnterStatistics: ", abcode));
        final Intent intent = new Intent("com.renvozo.library.analytics.ACTION_EVENT_POST");
        // Every param value is stored as a String, so an abcode of 42 is sent as "42"; the map is
        // attached as a Serializable extra.
        final HashMap hashMap = new HashMap();
        hashMap.put("current_abcode", String.valueOf(abcode));
        hashMap.put("version", "5.4.0");
        final Bundle bundle = new Bundle();
        // isTest only picks which of the two event ids the analytics receiver sees.
        bundle.putString("KEY_LOG_EVENT_ID", isTest ? "abcode_enter_test" : "abcode_enter_test_2");
        bundle.putInt("KEY_LOG_EVENT_TYPE", 3);
        bundle.putInt("KEY_LOG_EVENT_SOURCE", 3);
        bundle.putSerializable("KEY_LOG_EVENT_PARAMS", hashMap);
        intent.putExtras(bundle);
        sendBroadcast(context, intent);
    }

    public static void sendBroadcast(final Context context, final Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
