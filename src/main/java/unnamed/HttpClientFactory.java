/*
 * Holds one base OkHttpClient whose DNS is chosen once, at class load, from
 * AppSettings.isNetDns(). It hands out builders derived from that client.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

public class HttpClientFactory {
    private static final List<Protocol> DEFAULT_PROTOCOLS = Util.immutableList(new Protocol[]{Protocol.HTTP_2, Protocol.HTTP_1_1});
    private static OkHttpClient client = new OkHttpClient.Builder()
            .dns(AppSettings.isNetDns() ? new DnsResolver() : new SystemDns())
            .build();

    /**
     * Any failure of the system lookup surfaces as UnknownHostException.
     */
    public static class SystemDns implements Dns {
        @Override
        public List<InetAddress> lookup(String s) throws UnknownHostException {
            try {
                return Dns.SYSTEM.lookup(s);
            } catch (Exception e) {
                UnknownHostException u = new UnknownHostException(e.getMessage());
                throw u;
            }
        }
    }

    /**
     * newBuilder() copies the base settings and shares its connection pool and dispatcher, so
     * every client built from here reuses those resources.
     */
    public static OkHttpClient.Builder builder() {
        return client.newBuilder();
    }
}
