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

public class DnsResolver implements cwq {
    private cba cache;
    private int failureCount;

    public DnsResolver() {
        if (cba.a() && !NetworkUtils.isProxyEnabled()) {
            cbc[] resolvers = {new cbh()};
            cache = new cba(cbf.b, resolvers);
        } else {
            cache = null;
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver receiver = new NetworkChangeReceiver();
        AppHolder.getApplication().registerReceiver(receiver, filter);
        NetworkChangeReceiver.setListener(cache);
        failureCount = 0;
    }

    @Override
    public List<InetAddress> a(String host) throws UnknownHostException {
        try {
            String[] ip = null;
            if ("api.weibo.cn".equals(host)) {
                ip = HostIpCache.getIps(host);
            }
            if (ip == null || ip.length == 0) {
                if (cache == null) {
                    return lookupSystem(host);
                }
                try {
                    ip = cache.b(host);
                } catch (IOException e) {
                    e.printStackTrace();
                    // 连续超时 3 次后停用 HTTP DNS
                    if (e instanceof SocketTimeoutException) {
                        failureCount++;
                        if (failureCount >= 3) {
                            cache = null;
                            NetworkChangeReceiver.setListener(null);
                        }
                    }
                }
            }
            if (ip == null || ip.length == 0) {
                return lookupSystem(host);
            }
            List<InetAddress> inetAddresses = new ArrayList<>();
            for (String address : ip) {
                inetAddresses.addAll(Arrays.asList(InetAddress.getAllByName(address)));
            }
            return inetAddresses;
        } catch (IOException e) {
            e.printStackTrace();
            return lookupSystem(host);
        }
    }

    public List<InetAddress> lookupSystem(String host) throws UnknownHostException {
        try {
            return cwq.a.a(host);
        } catch (IllegalArgumentException e) {
            throw new UnknownHostException(e.getMessage());
        }
    }
}
