/*
 * Holds the address lists for four transports (tcp, http, quic, ssl), each kept by a
 * TypeHostProvider with a default list and an override list. hosts() returns the override list
 * when it has entries and the defaults otherwise. The shared instance lives in the nested holder
 * class, whose static initializer fills the defaults from system properties with built-in
 * fallbacks, so the first call to instance() loads them. The private init routes a list to a
 * transport by type code: 1 tcp, 2 ssl, 3 http, 4 quic.
 */
package com.sina.weibo.netcore.Utils;

import com.sina.weibo.netcore.model.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class HostProvider {
	private static final String TAG = "HostProvider";

	static class HostProviderDefaults {

		/**
		 * Declared before the static block, so the instance already exists when that block calls
		 * init on it.
		 */
		private static HostProvider instance = new HostProvider();

		private static final String default_quic_host = System.getProperty("share.push.quic", "https://chat.service.example/tunnel");
		private static final int default_quic_port = 0;

		static {
			List<AddressInfo> tcpItems = new ArrayList<AddressInfo>();
			// All four tcp entries read the same "share.push.host" property, so when it is set
			// every entry gets that host and only the fallbacks differ. The third argument matches
			// the tcp type code 1.
			tcpItems.add(new AddressInfo(System.getProperty("share.push.host", "chat.service.example"), Integer.getInteger("share.push.tcpport", 8080), 1));
			tcpItems.add(new AddressInfo(System.getProperty("share.push.host", "203.0.113.10"), Integer.getInteger("share.push.tcpport", 8080), 1));
			tcpItems.add(new AddressInfo(System.getProperty("share.push.host", "203.0.113.11"), Integer.getInteger("share.push.tcpport", 8080), 1));
			tcpItems.add(new AddressInfo(System.getProperty("share.push.host", "203.0.113.12"), Integer.getInteger("share.push.tcpport", 8080), 1));

			List<AddressInfo> httpItems = new ArrayList<AddressInfo>();
			// The tunnel entry uses the single-argument AddressInfo constructor, taking a full URL
			// rather than a host and port.
			httpItems.add(new AddressInfo(System.getProperty("share.push.tunnel", "http://chat.service.example:80/tunnel")));

			List<AddressInfo> quicItems = new ArrayList<AddressInfo>();
			quicItems.add(new AddressInfo(default_quic_host, default_quic_port, 4));

			List<AddressInfo> sslItems = new ArrayList<AddressInfo>();
			// The ssl entries mirror the tcp ones but use the "share.push.sslport" property and
			// type code 2.
			sslItems.add(new AddressInfo(System.getProperty("share.push.host", "chat.service.example"), Integer.getInteger("share.push.sslport", 8443), 2));
			sslItems.add(new AddressInfo(System.getProperty("share.push.host", "203.0.113.10"), Integer.getInteger("share.push.sslport", 8443), 2));
			sslItems.add(new AddressInfo(System.getProperty("share.push.host", "203.0.113.11"), Integer.getInteger("share.push.sslport", 8443), 2));
			sslItems.add(new AddressInfo(System.getProperty("share.push.host", "203.0.113.12"), Integer.getInteger("share.push.sslport", 8443), 2));

			instance.init(1, true, tcpItems);
			instance.init(3, true, httpItems);
			instance.init(4, true, quicItems);
			instance.init(2, true, sslItems);

		}
	}

	public interface ITypeHostProvider {
		List<AddressInfo> hosts();

		int size();

		void init(boolean isDefault, List<AddressInfo> items);
	}

	public static class TypeHostProvider implements ITypeHostProvider {

		private List<AddressInfo> defaultHosts = new ArrayList<AddressInfo>(4);

		private List<AddressInfo> hosts = new ArrayList<AddressInfo>(4);

		@Override
		public List<AddressInfo> hosts() {

			// A non-empty override list fully replaces the defaults; clearing it through
			// init(false, empty list) makes the defaults visible again.
			if (hosts.size() > 0) {
				return hosts;
			} else {
				return defaultHosts;
			}
		}

		@Override
		public int size() {

			return 0;
		}

		@Override
		public void init(boolean isDefault, List<AddressInfo> items) {

			// The chosen list is cleared and the items are copied in, so later changes to the
			// caller's list are not seen here, and an empty list empties that set.
			List<AddressInfo> sets = isDefault ? defaultHosts : hosts;

			sets.clear();
			for (AddressInfo item : items) {
				sets.add(item);
			}
		}
	}

	/**
	 * Every transport gets its own provider here, so the accessors below never return null.
	 */
	public HostProvider() {

		tcpHosts = new TypeHostProvider();
		httpHosts = new TypeHostProvider();
		quicHosts = new TypeHostProvider();
		sslHosts = new TypeHostProvider();

	}

	private ITypeHostProvider tcpHosts;
	private ITypeHostProvider httpHosts;
	private ITypeHostProvider quicHosts;
	private ITypeHostProvider sslHosts;

	public static HostProvider instance() {
		return HostProviderDefaults.instance;
	}

	public ITypeHostProvider tcp() {
		return tcpHosts;
	}

	public ITypeHostProvider http() {

		return httpHosts;
	}

	public ITypeHostProvider quic() {

		return quicHosts;
	}

	public ITypeHostProvider ssl() {
		return sslHosts;
	}

	// type: 1 = tcp, 3 = http, 4 = quic, 2 = ssl
	private void init(int type, boolean isDefault, List<AddressInfo> items) {

		switch (type) {
		case 1:
			tcpHosts.init(isDefault, items);
			break;
		case 3:
			httpHosts.init(isDefault, items);
			break;
		case 4:
			quicHosts.init(isDefault, items);
			break;
		case 2:
			sslHosts.init(isDefault, items);
			break;
		// Any other code only logs an error and leaves all four lists unchanged.
		default:
			NetLog.e(TAG, "wrong host type");
			break;
		}
	}

}
