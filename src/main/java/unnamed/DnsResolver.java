/*
 * OkHttp DNS lookup that tries cached IPs for one host first, then an HTTP DNS manager, then the
 * system resolver. The HTTP DNS manager is created only when the library reports HTTP DNS is
 * needed and no proxy is enabled. It is also handed to NetworkChangeReceiver so connectivity
 * broadcasts reach it. Socket timeouts during HTTP DNS queries can switch it off for this
 * instance.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import okhttp3.Dns;

public class DnsResolver implements Dns {
    /**
     * volatile so a lookup on another thread sees the null written once the timeout limit is hit;
     * lookup copies it to a local before use.
     */
    private volatile DnsManager cache;
    private int failureCount;

    public DnsResolver() {
        if (DnsManager.needHttpDns() && !NetworkUtils.isProxyEnabled()) {
            // The HTTP DNS server comes from the share.dns.server system property, with a default
            // when unset.
            IResolver[] resolvers = {new DnspodFree(System.getProperty("share.dns.server", "119.29.29.29"))};
            cache = new DnsManager(NetworkInfo.normal, resolvers);
        } else {
            cache = null;
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver receiver = new NetworkChangeReceiver();
        // Each construction registers a new receiver on the Application, and the listener it sets
        // is static, so the most recently constructed resolver decides which manager receives
        // network changes.
        AppHolder.getApplication().registerReceiver(receiver, filter);
        NetworkChangeReceiver.setListener(cache);
        failureCount = 0;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        try {
            String[] ip = null;
            // Only this one host consults HostIpCache; a missing or empty result falls through to
            // HTTP DNS.
            if ("api.weibo.cn".equals(host)) {
                ip = HostIpCache.getIps(host);
            }
            if (ip == null || ip.length == 0) {
                DnsManager dns = cache;
                if (dns == null) {
                    return lookupSystem(host);
                }
                try {
                    ip = dns.query(host);
                } catch (IOException e) {
                    e.printStackTrace();
                    // 连续超时 3 次后停用 HTTP DNS
                    if (e instanceof SocketTimeoutException) {
                        // Timeouts are counted under this instance's lock while other IOExceptions
                        // are not counted. Once the count reaches 3, later lookups go straight to
                        // the system resolver and the receiver stops forwarding network changes.
                        synchronized (this) {
                            failureCount++;
                            if (failureCount >= 3) {
                                cache = null;
                                NetworkChangeReceiver.setListener(null);
                            }
                        }
                    }
                }
            }
            if (ip == null || ip.length == 0) {
                return lookupSystem(host);
            }
            List<InetAddress> inetAddresses = new ArrayList<>();
            for (String address : ip) {
                // An IOException here, or an UnknownHostException from a system fallback inside
                // the try, lands in the outer catch, which tries the system resolver once more
                // before any exception propagates.
                inetAddresses.addAll(Arrays.asList(InetAddress.getAllByName(address)));
            }
            return inetAddresses;
        } catch (IOException e) {
            e.printStackTrace();
            return lookupSystem(host);
        }
    }

    /**
     * Rethrows an IllegalArgumentException from the system lookup as UnknownHostException, the
     * exception the Dns interface declares.
     */
    public List<InetAddress> lookupSystem(String host) throws UnknownHostException {
        try {
            return Dns.SYSTEM.lookup(host);
        } catch (IllegalArgumentException e) {
            throw new UnknownHostException(e.getMessage());
        }
    }
}
