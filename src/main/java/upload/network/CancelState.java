/*
 * Reports whether the device has a connected active network, judged through the system
 * connectivity service.
 */
package upload.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.webview.CoroutineLauncher;

public class CancelState {

    public static boolean isNetworkAvailable() {
        Context context = CoroutineLauncher.getContext();
        // Without an application context no check is possible, so the network is assumed to be up.
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            // the state could not be read, so the network is treated as available
            return true;
        }
    }
}
