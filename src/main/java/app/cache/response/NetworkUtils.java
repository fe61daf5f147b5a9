package app.cache.response;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.aop.invocation.MethodInfo;
import app.aop.invocation.RedirectInvocation;
import app.aspect.CachedCallAspect;

public class NetworkUtils {
    public static String networkName;
    public static NetworkInfo networkInfo;
    public static ConnectivityManager connectivityManager;
    /** DNS servers of the Wi-Fi connection, "dns1,dns2", looked up once by the net trace. */
    public static String dnsServers;

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = context == null ? null : activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean canNetworking(Context context) {
        return isNetworkAvailable(context);
    }

    public static String ipToString(int ip) {
        return (ip & 255) + "." + (ip >> 8 & 255) + "." + (ip >> 16 & 255) + "." + (ip >> 24 & 255);
    }

    /**
     * Routes NetworkInfo.getExtraInfo through the cached call aspect; proceed performs the real
     * call.
     */
    public static class NetworkExtraInfoHook extends RedirectInvocation {

        public NetworkExtraInfoHook(MethodInfo roninTask) {
            super(roninTask);
        }

        @Override
        public Object redirect() throws Throwable {
            return CachedCallAspect.wrapFourth(this);
        }

        @Override
        public Object proceed() {
            return ((NetworkInfo) getThat()).getExtraInfo();
        }
    }
}
