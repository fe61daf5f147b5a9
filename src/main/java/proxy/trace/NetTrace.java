/*
 * Accumulates diagnostics for one network session. recordRequest logs each attempt's host, cost,
 * status code, result text and DNS answer into lists keyed by attempt, collapses repeats of the
 * same URL and code, and fills dnsServer from cached or Wi-Fi DHCP DNS addresses. addTrace groups
 * response items under a trace name, and addIndex builds comma-joined index lists. addTraffic,
 * setPriority and updateNetType keep running totals and sticky values. Each record list is guarded
 * by its own monitor, and DNS answers may arrive later from an executor.
 */
package proxy.trace;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import app.cache.config2.RetryConfig;
import app.cache.response.DnsCache;
import app.cache.response.DnsResolveTask;
import app.cache.response.NetworkUtils;
import app.video.socket.ProxyServerHolder;

import com.renvozo.lib.videocache3.util.GlobalThreadUtils;

import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NetTrace {
    /**
     * Pairs are (attempt, value); DNS entries may land late and out of attempt order because
     * resolution can run on another thread.
     */
    public final ArrayList<Pair<Integer, String>> dnsRecords = new ArrayList<>();
    public final ArrayList<Pair<Integer, String>> messageRecords = new ArrayList<>();
    public final ArrayList<Pair<Integer, Integer>> costRecords = new ArrayList<>();
    public final ArrayList<Pair<Integer, Integer>> codeRecords = new ArrayList<>();
    /**
     * (host, count) pairs; the last count grows while calls repeat the same URL.
     */
    public final ArrayList<Pair<String, Integer>> hostRecords = new ArrayList<>();

    /**
     * Maps a key to comma-joined indexes; resultMap gets the same value, but clearIndexes empties
     * only indexMap.
     */
    public final HashMap<String, String> indexMap = new HashMap<>();
    public final HashMap<String, String> resultMap = new HashMap<>();
    /** Errors that are counted once each, by their text. */
    public final HashMap<String, String> errorMap = new HashMap<>();
    public int initState = -2;
    /**
     * -1 means unset; setPriority keeps only the first value given.
     */
    public int priority = -1;
    /**
     * addTraffic narrows this to int, so totals past Integer.MAX_VALUE wrap.
     */
    public int totalBytes = 0;
    public int totalCount = 0;
    public String dnsServer = null;
    /**
     * The previous call's code and URL, which recordRequest uses to collapse repeats.
     */
    public int lastCode = -1;
    public String lastUrl = null;
    public final List<ResponseTrace> traceList = new ArrayList<>();

    public Long startTime = null;

    public void recordRequest(String url, List<InetAddress> ips, int attempt, String result, int responseCode, long costTime) {
        synchronized (hostRecords) {
            // A repeat of the previous URL bumps the last host count, and if the code also
            // matches, the call stops here. For two calls with one URL and code 206, the second
            // only raises hostRecords to (host, 2) and adds no cost, message or DNS entry.
            if (!TextUtils.isEmpty(lastUrl) && lastUrl.equals(url)) {
                if (hostRecords.size() > 0) {
                    int last = hostRecords.size() - 1;
                    Pair<String, Integer> item = hostRecords.get(last);
                    hostRecords.set(last, new Pair<>(item.first, item.second + 1));
                }
                if (responseCode == lastCode) {
                    return;
                }
            } else {
                // An empty URL, or one with no host, adds no host record.
                String host = TextUtils.isEmpty(url) || Uri.parse(url).getHost() == null ? null : Uri.parse(url).getHost();
                if (host != null) {
                    hostRecords.add(new Pair<>(host, 1));
                }
            }
        }

        // Filled only when a config exists. A null result, such as after an exception or with no
        // DHCP data, leaves dnsServer null, so the next call tries again.
        if (dnsServer == null) {
            RetryConfig requestConfig = ProxyServerHolder.proxyServer;
            if (requestConfig != null) {
                Context context = requestConfig.context;
                String server = null;
                String cached = NetworkUtils.dnsServers;
                if (cached != null) {
                    server = cached;
                } else if (context != null) {
                    // Reads the DNS servers of the Wi-Fi connection once and caches them
                    try {
                        DhcpInfo dhcpInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                                .getDhcpInfo();
                        if (dhcpInfo != null) {
                            int dns1 = dhcpInfo.dns1;
                            // A zero address means no server is set; two servers are joined as
                            // "first,second".
                            if (dns1 != 0) {
                                NetworkUtils.dnsServers = NetworkUtils.ipToString(dns1);
                            }
                            int dns2 = dhcpInfo.dns2;
                            if (dns2 != 0) {
                                NetworkUtils.dnsServers = NetworkUtils.dnsServers == null ? NetworkUtils.ipToString(dns2)
                                        : NetworkUtils.dnsServers + "," + NetworkUtils.ipToString(dns2);
                            }
                        }
                        server = NetworkUtils.dnsServers;
                    } catch (Exception ignored) {}
                }
                dnsServer = server;
            }
        }

        synchronized (costRecords) {
            // costTime is narrowed to int.
            costRecords.add(new Pair<Integer, Integer>(attempt, (int) costTime));
        }

        // 206 responses add no code record; every other code is kept with its attempt.
        if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
            synchronized (codeRecords) {
                codeRecords.add(new Pair<Integer, Integer>(attempt, responseCode));
            }
        }
        // Set after the early-return check above, so the next call compares against this one.
        lastCode = responseCode;
        lastUrl = url;
        synchronized (messageRecords) {
            if (!messageRecords.isEmpty()) {
                Pair<Integer, String> item = messageRecords.get(messageRecords.size() - 1);
                if (result != null) {
                    result.equals(item.second);
                }
            }
            // A null result is stored as "unknown", so every attempt that gets this far has a
            // message entry.
            if (result != null) {
                messageRecords.add(new Pair<>(attempt, result));
            } else {
                messageRecords.add(new Pair<>(attempt, "unknown"));
            }
        }
        synchronized (dnsRecords) {
            DnsCache.DnsCallback dnsCallback = new DnsCache.DnsCallback() {
                @Override
                public void onResolved(String dnsResult) {
                    synchronized (dnsRecords) {
                        if (dnsResult != null) {
                            dnsRecords.add(new Pair<>(attempt, dnsResult));
                        } else {
                            dnsRecords.add(new Pair<>(attempt, "unknown"));
                        }
                    }
                }
            };

            // A cached answer is added at once, and the nested lock on dnsRecords is reentrant on
            // this thread. Otherwise DnsResolveTask runs on the shared executor, and the callback
            // locks dnsRecords when the answer arrives.
            if (DnsCache.dnsCache.get(url) != null) {
                dnsCallback.onResolved(DnsCache.dnsCache.get(url));
            } else {
                GlobalThreadUtils.INSTANCE.getExecutorService().execute(new DnsResolveTask(url, dnsCallback));
            }
        }
    }

    public void addTrace(String traceName, String url, int code, int contentLength, long costTime) {
        // Traces with an empty or null name are dropped.
        if (TextUtils.isEmpty(traceName)) {
            return;
        }
        synchronized (traceList) {
            TraceItem item = new TraceItem();
            item.url = url;
            item.code = code;
            item.costTime = costTime;
            ArrayList<TraceItem> result = null;
            // Linear search for a ResponseTrace whose url equals traceName; the first match
            // receives the item.
            if (!this.traceList.isEmpty()) {
                Iterator<ResponseTrace> it = this.traceList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ResponseTrace next = it.next();
                    if (traceName.equals(next.url)) {
                        result = next.traces;
                        break;
                    }
                }
            }
            // A group is made only for the first item of a name, so later contentLength values are
            // ignored: calls with lengths 100 then 200 leave the group at 100.
            if (result == null) {
                result = new ArrayList<>();
                traceList.add(new ResponseTrace(traceName, result, contentLength));
            }
            result.add(item);
        }
    }

    /** Records an error message for the given attempt. */
    public void addError(int attempt, String error) {
        // Shares the messageRecords lock with recordRequest, so errors and results interleave in
        // call order.
        synchronized (messageRecords) {
            messageRecords.add(new Pair<>(attempt, error));
        }
    }

    public NetTrace() {
        new ArrayMap<>();
        new ArrayMap<>();
    }

    public int netType = -1;

    public boolean addTraffic(int hitCount, long deltaBytes) {
        // Always returns true; the counters are updated without locking.
        this.totalCount += hitCount;
        this.totalBytes = (int) (totalBytes + deltaBytes);
        return true;
    }

    public void addIndex(int index, String key) {
        String prefix = "";
        synchronized (indexMap) {
            // addIndex(3, "a") then addIndex(5, "a") maps "a" to "3,5" in both maps.
            String existing = indexMap.get(key);
            if (existing != null) {
                prefix = existing + ",";
            }
            indexMap.put(key, prefix + index);
            resultMap.put(key, prefix + index);
        }
    }

    /**
     * resultMap keeps its values until a key is indexed again, and then it is overwritten with a
     * list that starts over.
     */
    public void clearIndexes() {
        if (indexMap.isEmpty()) {
            return;
        }
        synchronized (indexMap) {
            indexMap.clear();
        }
    }

    public void setPriority(int priority) {
        if (this.priority == -1) {
            this.priority = priority;
        }
    }

    public void updateNetType(int netType) {
        // An unset value takes any input, 1 may move to 3 or 4, and 5 always wins: 1 then 2 stays
        // 1, 1 then 3 becomes 3, and 5 then 1 stays 5.
        if (this.netType == -1 || (this.netType == 1 && (netType == 3 || netType == 4))) {
            this.netType = netType;
        } else if (netType == 5) {
            this.netType = netType;
        }
    }
}
