/*
 * Resolves a host name through the platform's system resolver and wraps each returned address as a
 * DNS record for the upload library.
 */
package app.upload;

import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;

import java.io.IOException;
import java.net.InetAddress;

import util.log.Logger2;

public class LocalDnsResolver implements IResolver {

    @Override
    public Record[] resolve(Domain hosts, NetworkInfo networkInfo) throws IOException {
        Logger2.logDebug("LocalDnsResolver","resolve hostname: "+hosts.domain);
        // An unknown host throws UnknownHostException, which is an IOException, so the error
        // reaches the caller rather than the empty array below.
        InetAddress[] address = InetAddress.getAllByName(hosts.domain);
        if (address != null && address.length > 0){
            Record[] results = new Record[address.length];
            for (int i=0; i<address.length; i++){
                InetAddress item = address[i];
                // Only the textual address varies between records; the other three constructor
                // arguments are the same constants for every address.
                results[i] = new Record(item.getHostAddress(),1,0,0);
            }
            return results;
        }
        return new Record[0];
    }
}
