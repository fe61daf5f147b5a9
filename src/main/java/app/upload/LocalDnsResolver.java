package app.upload;

import com.qiniu.android.dns.NetworkInfo;

import java.io.IOException;
import java.net.InetAddress;

import util.log.Logger2;

/**
 * Resolves hosts with the system resolver instead of a custom DNS server; each address gets the
 * same fixed extra values, so no per-record data comes from the lookup.
 */
public class LocalDnsResolver implements l.n.a.c.c {

    @Override
    public l.n.a.c.f[] a(l.n.a.c.b hosts, NetworkInfo networkInfo) throws IOException {
        Logger2.logDebug("LocalDnsResolver","resolve hostname: "+hosts.a);
        InetAddress[] address = InetAddress.getAllByName(hosts.a);
        if (address != null && address.length > 0){
            l.n.a.c.f[] results = new l.n.a.c.f[address.length];
            for (int i=0; i<address.length; i++){
                InetAddress item = address[i];
                results[i] = new l.n.a.c.f(item.getHostAddress(),1,0,0);
            }
            return results;
        }
        // An empty array rather than null is returned when nothing resolves; an unknown host
        // throws UnknownHostException before reaching here.
        return new l.n.a.c.f[0];
    }
}
