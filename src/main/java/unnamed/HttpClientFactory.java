package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class HttpClientFactory {
    private static final List<cxa> DEFAULT_PROTOCOLS = cxk.a(new cxa[]{cxa.HTTP_2, cxa.HTTP_1_1});
    private static cwz client = new cwz.a()
            .a(AppSettings.isNetDns() ? new DnsResolver() : new SystemDns())
            .a();

    public static class SystemDns implements cwq {
        @Override
        public List<InetAddress> a(String s) throws UnknownHostException {
            try {
                return cwq.a.a(s);
            } catch (Exception e) {
                UnknownHostException u = new UnknownHostException(e.getMessage());
                throw u;
            }
        }
    }

    public static cwz.a builder() {
        return client.z();
    }
}
