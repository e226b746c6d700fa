package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Addresses known for a host ahead of any DNS lookup.
 */
public class HostIpCache {

    private static final Map<String, String[]> IPS = new ConcurrentHashMap<>();

    public static String[] getIps(String host) {
        return host == null ? null : IPS.get(host);
    }

    public static void setIps(String host, String[] ips) {
        if (ips == null || ips.length == 0) {
            IPS.remove(host);
        } else {
            IPS.put(host, ips);
        }
    }
}
