/*
 * Routes the net core's connection work to three transports created once in the constructor: a
 * SocketManager for types 1 and 2, an HttpDispatcher for type 3 and a QuicDispatcher for type 4.
 * Address and host-list changes pick the transport by that type code and ignore any other code.
 * Connecting, sending packets, reading replies, last activity time and closing always go to the
 * socket manager, while the two getters expose the other transports for direct use. Only connect
 * and shutdown are serialized on this dispatcher's monitor.
 */
package com.sina.weibo.netcore.connection;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.connect.SocketManager;
import com.sina.weibo.netcore.exception.ConnectBusyException;
import com.sina.weibo.netcore.exception.FatalIOException;
import com.sina.weibo.netcore.interfaces.PackageReadTimeCallBack;
import com.sina.weibo.netcore.model.AddressInfo;

import java.io.IOException;
import java.util.List;

public class ConnectionDispatcher {
	private WeiboNetCore netCore;
	private SocketManager primaryManager;
	private HttpDispatcher httpManager;
	private QuicDispatcher otherManager;

	public ConnectionDispatcher(WeiboNetCore netCore) {
		this.netCore = netCore;
		primaryManager = new SocketManager(netCore);
		httpManager = new HttpDispatcher(netCore);
		otherManager = new QuicDispatcher(netCore);
	}

	public void reset() {
		// Shares the monitor with send, so a shutdown cannot interleave with a connect in
		// progress.
		synchronized (ConnectionDispatcher.this) {
			primaryManager.shutDownConnection();
		}
	}

	public void resetDebugAddress(int type) {
		switch (type) {
		case 1:
			primaryManager.setDebugHostType(1);
			break;
		case 2:
			primaryManager.setDebugHostType(2);
			break;
		case 3:
			httpManager.reset();
			break;
		case 4:
			otherManager.resetAddress();
			break;
		}
	}

	public void send(ConnectCallback connectCallback) throws ConnectBusyException, FatalIOException {
		synchronized (ConnectionDispatcher.this) {
			primaryManager.connect(connectCallback);
		}
	}

	public void setDebugAddress(String host, int port, int type) {
		switch (type) {
		case 1:
			primaryManager.setDebugAddress(host, port, 1);
			break;
		case 2:
			primaryManager.setDebugAddress(host, port, 2);
			break;
		case 3:
			httpManager.setCustomHost(host);
			break;
		case 4:
			otherManager.setAddress(host);
			break;
		}
	}

	public void logData(String tag, byte[] body) {
		if (NetLog.isOpenDebugLog) {
			if (body == null || body.length == 0) {
				return;
			}
			StringBuilder sb = new StringBuilder(tag + ": ");
			for (int i = 0, len = body.length; i < len; i++) {
				// Masking turns a negative byte into its unsigned value, e.g. -1 becomes 255 and
				// prints as "ff"; there is no zero padding, so 0x0A prints as "a".
				int v = body[i] & 0xFF;
				sb.append(Integer.toHexString(v) + " ");
			}
			NetLog.i(tag, "receive byte = " + sb.toString());
		}
	}

	public void updateHostList(List<AddressInfo> hosts, int type) {
		// Null or empty lists are dropped here, which lets HttpDispatcher.setHostFromList read the
		// first entry without a size check.
		if(hosts == null){
			return;
		}
		if(hosts.size() == 0){
			return;
		}
		switch (type) {
		case 3:
			httpManager.setHostFromList(hosts);
			break;
		case 1:
			primaryManager.updateHostList(hosts,1);
			break;
		case 2:
			primaryManager.updateHostList(hosts,2);
			break;
		case 4:
			otherManager.chooseAddress(hosts);
			break;
		}
	}

	public void dispatchPackage(byte[] data,long timeout) throws IOException {
		primaryManager.send(data, timeout);
	}
	
	public byte[] readResponse(PackageReadTimeCallBack packageReadTimeCallBack) throws IOException {
		return primaryManager.readPayload(packageReadTimeCallBack);
	}
	
	public long getLastActiveTime(){
		return primaryManager.getLastConnectTime();
	}
	
	public void clearBuffer(){
		primaryManager.close();
	}

	public HttpDispatcher getHttpManager() {
		return httpManager;
	}

	public QuicDispatcher getOtherManager() {
		return otherManager;
	}
	
	
}
