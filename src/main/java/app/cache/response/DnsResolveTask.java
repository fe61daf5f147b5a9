/*
 * Resolves a host string to an IP address on whatever thread runs it. The result is stored in
 * DnsCache and handed to the callback, and the time the attempt took is logged.
 */
package app.cache.response;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.video.socket.Logger2;

public final class DnsResolveTask implements Runnable {

    public final String host;
    public final DnsCache.DnsCallback callback;

    public DnsResolveTask(String host, DnsCache.DnsCallback dnsResolveCallback) {
        this.host = host;
        this.callback = dnsResolveCallback;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        String hostAddress = null;
        try {
            String hostName = "";
            if (host != null && !host.trim().equals("")) {
                String regex = "(?<=//|)((\\w)+\\.)+\\w+";
                Matcher matcher = Pattern.compile(regex).matcher(host);
                if (matcher.find()) {
                    hostName = matcher.group();
                }
            }
            InetAddress inetAddress = InetAddress.getByName(hostName);
            hostAddress = inetAddress.getHostAddress();
            // The cache key is the string as given, not the extracted name. The cache is filled
            // and the callback is called only when resolution succeeds.
            DnsCache.dnsCache.put(host, hostAddress);
            callback.onResolved(hostAddress);
        } catch (UnknownHostException e) {
            // A failed lookup only logs a warning. The timing log below still runs, with a null
            // address.
            Logger2.logWarn(e.getMessage());
        }
        Logger2.logDebug("VideoCache dns parser use time :" + (System.currentTimeMillis() - start) + ", hostIp:" + hostAddress);
    }
}
