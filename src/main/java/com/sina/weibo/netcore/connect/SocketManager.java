/*
 * Maintains one client TCP or SSL connection: it picks up to three addresses from a host list,
 * races connect tasks against them on a shared thread pool, and keeps the first socket that
 * connects for sending and for reading length-prefixed frames. connect filters addresses and
 * creates the tasks under the instance lock, and a ConnectObserver thread staggers them by reading
 * status, failedCount and nextTaskIndex, which the tasks write. A winning task publishes its
 * socket and streams into the manager before setting CONNECTED, and shutDownConnection tears this
 * down again. The static fields carry retry and timing data across connect calls.
 */
package com.sina.weibo.netcore.connect;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.netcore.Utils.DNSUtil;
import com.sina.weibo.netcore.Utils.IPSortUtil;
import com.sina.weibo.netcore.Utils.NetCoreGrayUtil;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.NetStateUtils;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.connection.ConnectCallback;
import com.sina.weibo.netcore.connection.ConnectionFailStats;
import com.sina.weibo.netcore.exception.ConnectBusyException;
import com.sina.weibo.netcore.exception.EmptySendException;
import com.sina.weibo.netcore.exception.FatalIOException;
import com.sina.weibo.netcore.interfaces.PackageReadTimeCallBack;
import com.sina.weibo.netcore.model.AddressInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketManager {

	// 连接 Socket 的超时时间
    private static final int CONNECT_TIMEOUT = 10000;
	// 一次任务最多尝试建立多少个连接
	private static final int MAX_PARALLEL_TASK = 3;
	// 每个连接请求（ConnectTask）之间的时间间隔
	static final int ADD_TASK_INTERVAL = 4000;
	
	// 连接状态
    static final int DISCONNECTED = 0;	// 没有任何可用的 Socket 连接
    static final int CONNECTING = 1;	// 正在建立 Socket 连接
    static final int CONNECTED = 2;		// 正在使用 Socket 连接可用
	
    // 测试地址
    private static String debugHost;
    // 测试端口
    private static int debugPort;
    // 测试地址类型
    private static int debugHostType;
    
    // 尝试重连计数器
 	static int connectRetryCount = 0;
 	// 是否为一轮连接的首次尝试
 	static boolean firstConnect = true;
 	/**
 	 * Static start and end of a connect round, shared by all instances; -1 until a round's first
 	 * connect call sets the start.
 	 */
 	static long connectStartTime = -1;
 	static long connectEndTime = -1;
 	/**
 	 * Incremented once per successful connection, giving each logged success its own sequence id.
 	 */
 	static AtomicLong connectSequence = new AtomicLong(0);
 	
 	// 外部的 Context
 	Context context = null;
 	/**
 	 * Holds the id from the latest send with a non-empty buffer; it selects the log data for that
 	 * send.
 	 */
 	private long threadId;
 	// 连接状态
 	volatile int status = -1;
 	// 连接是否处理
 	volatile boolean connectHandled = false;
 	// 当前使用的 Socket
 	private volatile Socket socket = null;
 	// Socket 输出流
 	private OutputStream outputStream = null;
 	// Socket 输入流
 	private BufferedInputStream inputStream = null;
 	// 一次连接任务（ConnectTask）的所有基本元素（一般是 ip 和 port 的集合，并在 ConnectTask 中一一对应）
 	List<AddressInfo> addressList = null;
 	// Socket 可用地址
 	private List<AddressInfo> hostList = null;
 	/**
 	 * Shared pool from the net core that runs the ConnectTasks; the observer also removes finished
 	 * or cancelled tasks from it.
 	 */
 	ThreadPoolExecutor executor;
 	// 单线程池（用于关闭 SSL Socket）
 	private ExecutorService connectExecutor;
 	// 单线程池（观察 Socket 的连接状态）
 	private ExecutorService observerExecutor;
 	// 连接回调
 	ConnectCallback callback;
 	// ConnectTask 的队列，进行管理连接请求对象（一般有多少个连接，就有多少个 ConnectTask）
 	CopyOnWriteArrayList<ConnectTask> tasks = null;
 	// IP 排序对象
 	private IPSortUtil ipSorter;
 	
 	// connected ip
 	private String connectedIp = "";
 	// connected port
 	private int connectedPort = 0;
 	
	// 已结束（成功或失败）的连接任务个数
 	volatile int failedCount = 0;
 	// 保护 failedCount 自增的锁
 	private final Object failedCountLock = new Object();
 	// 下一个要提交的 ConnectTask 下标
 	volatile int nextTaskIndex = 0;
 	
 	/**
 	 * Reset when the tasks are created; the observer measures task slots and the connect duration
 	 * from it.
 	 */
 	long startTime = System.currentTimeMillis();
 	long connectTime = System.currentTimeMillis();
 	
 	// 首次发送时使用的 ip
    private String lastIp = "";
    // 首次发送时使用的 port
    private int lastPort = -1;
    // 最近一次开始连接的时间
 	private long lastConnectTime = System.currentTimeMillis();
 	
 	/**
 	 * The host list requested is type 2 when tcpSSLEnable is true and type 1 otherwise; the two
 	 * single-thread executors belong to this instance.
 	 */
 	public SocketManager(WeiboNetCore bnc) {
		context = bnc.getContext();
		
		tasks = new CopyOnWriteArrayList<ConnectTask>();
		addressList = new ArrayList<AddressInfo>();
		hostList = bnc.getHostList(NetCoreGrayUtil.tcpSSLEnable(context) ? 2 : 1);
		ipSorter = bnc.getIPSortUtil();
		executor = bnc.getExcutor();
		connectExecutor = Executors.newSingleThreadExecutor();
		observerExecutor = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * Closes the socket on the connectExecutor thread and blocks until CloseSocketTask counts down
	 * the latch, so the caller returns only after the close attempt; an interrupt ends the wait
	 * early.
	 */
	private void shutdownSslSocket(Socket socket) {
	    final CountDownLatch latch = new CountDownLatch(1);
	    NetLog.i("SSLTest", "before shutdownSSLSocket");
	    connectExecutor.execute(new CloseSocketTask(this, socket, latch));
	    try {
	        NetLog.i("SSLTest", "before await");
    	    latch.await();
    	    NetLog.i("SSLTest", "after await");
    	} catch (InterruptedException e) {
    	    e.printStackTrace();
    	}
	}
	
	// 根据length解析inputstream中的length字节
	// 如果读到的数据长度为-1，则抛出"read -1 bytes"异常
	private byte[] readFully(InputStream in, int length) throws IOException {
		// Starts with at most 1024 bytes and grows by doubling, capped at length, as data arrives,
		// so a large declared length is not allocated up front; e.g. length 3000 grows 1024, 2048,
		// 3000. Each read asks for at most 1024 bytes.
		byte[] data = new byte[Math.min(length, 1024)];
        int offset = 0;
        while (offset < length) {
			if (offset == data.length) {
				data = Arrays.copyOf(data, (int) Math.min((long) length, (long) data.length * 2));
			}
			int count = in.read(data, offset, Math.min(data.length - offset, 1024));
	        if (count == -1) {
				throw new IOException(this + " read -1 bytes. maybe closed.");
			} else {
				offset += count;
			}
		}
		return data;
	}
	
	/**
	 * Rebuilds addressList from hostList. A debug host and port replace it with a single entry;
	 * otherwise the first three hosts are taken, names are resolved through DNS and kept only when
	 * an ip comes back, and resolved names fill the list before literal ips. An exception is
	 * printed and leaves addressList as built so far.
	 */
	private void filterAddressList() {
		// With no host list the previous addressList stays as it was.
		if(hostList == null || hostList.size() == 0) {
			return;
		}
		try{
			// test模式下将filter之后的地址保存为指定的测试白名单的地址信息
			if(!TextUtils.isEmpty(debugHost) && debugPort > 0) {
				AddressInfo ai = new AddressInfo();
				ai.setHost(debugHost);
				ai.setPort(debugPort);
				ai.setHostType(debugHostType);
				addressList.clear();
				addressList.add(ai);
			} else {
				addressList.clear();
				// This local shadows the field: addressList here reads hostList, while
				// this.addressList is the output.
				List<AddressInfo> addressList = hostList;
				// 最多取白名单中前 MAX_PARALLEL_TASK 个 Host
				int newCount = Math.min(hostList.size(), MAX_PARALLEL_TASK);
				// DNS 的地址列表
				List<AddressInfo> hostAddressList = new ArrayList<AddressInfo>();
				// IP 的地址列表
				List<AddressInfo> ipAddressList = new ArrayList<AddressInfo>();
				for (int i = 0; i < newCount; i++){
				    AddressInfo address = new AddressInfo();
				    String host = addressList.get(i).getHost();
					if (!DNSUtil.isIp(host)) {
					    NetLogInfoCollect.NetLogInfo netLogInfo = RecordLogUtil.getCurrentLog(10000001L, context);
					    long start = System.currentTimeMillis();
					    String ip = DNSUtil.getIpByHost(context, host);
					    long end = System.currentTimeMillis();
					    // The resolution time is logged whether or not an ip was found.
					    netLogInfo.setDns_parse_duration(end - start);
						if (!TextUtils.isEmpty(ip)) {
							address.setHost(ip);
							address.setPort(addressList.get(i).getPort());
		                    address.setHostType(addressList.get(i).getHostType());
							hostAddressList.add(address);
						}
					} else {
	                    address.setHost(host);
	                    address.setPort(addressList.get(i).getPort());
	                    address.setHostType(addressList.get(i).getHostType());
						ipAddressList.add(address);
					}
				}

				// 将从白名单拿到的域名（经 DNS 解析成 IP）排序并（以最大上限）添加到 addressList 中
				if (hostAddressList.size() > 0) {
					ipSorter.sortAndFilter(hostAddressList, MAX_PARALLEL_TASK);
					for (AddressInfo address : hostAddressList) {
						this.addressList.add(address);
					}
				}
				
				if (this.addressList.size() < MAX_PARALLEL_TASK && ipAddressList.size() > 0) {
				    ipSorter.sortAndFilter(ipAddressList, MAX_PARALLEL_TASK - this.addressList.size());
					// Literal ips only fill the slots that are left; e.g. with two resolved
					// addresses at most one ip is added.
					int ipAddressMaxSize = Math.min(MAX_PARALLEL_TASK - this.addressList.size(), ipAddressList.size());
					for (int i = 0; i < ipAddressMaxSize; i++) {
	                    this.addressList.add(ipAddressList.get(i));
	                }
				}
				
				NetLog.i("SocketManager", "FilterAddressList : ");
				for (int i = 0; i < this.addressList.size(); i++) {
					AddressInfo ai = this.addressList.get(i);
					NetLog.i("SocketManager", "index = " + i + ": address = " +  ai.getHost() + ":" + ai.getPort()+ "\n");
				}
			}
		}catch (Exception e){
            e.printStackTrace();
        }
	}
	
	/**
	 * Must run after filterAddressList. It builds one ConnectTask per address, resets the schedule
	 * counters, submits task 0 at once and leaves the later tasks to the observer.
	 */
	private void startConnectTasks() {
	    // 为每个地址创建连接任务，逐个提交到线程池，并启动观察线程
			
		if(addressList.size() == 0) {
			// 连接失败，重置黑名单
			NetLog.i("SocketManager", "address size = 0 after filter, onConnectFail");
			// An empty list fails at once: status becomes DISCONNECTED and onConnectFailed runs on
			// the calling thread, with no observer started.
			ipSorter.resetBanList();
			status = DISCONNECTED;
			RecordLogUtil.getCurrentLog(100000002L, context).setAddressEmptyAfterFilter(true);
			if(callback != null){
				callback.onConnectFailed();
			}
			return;
		}
		
		int taskSize = addressList.size();
		for (int i = 0; i < taskSize; i++) {
			try {
				AddressInfo address = addressList.get(i);
				ConnectTask connectTask = new ConnectTask(i, address);
				tasks.add(connectTask);
			} catch (Exception e) {
			    e.printStackTrace();
			    break;
			}
		}
		// Timing and counters are reset only after all tasks are queued, since the observer
		// compares failedCount with tasks.size().
		startTime = System.currentTimeMillis();
		nextTaskIndex = 0;
		failedCount = 0;
		
		addNextTaskToThreadPool();
		
		startObserverThread();
	}
	
	/**
	 * Submits the task at nextTaskIndex and advances the index only when execute did not throw, so
	 * a rejected task can be tried again on a later call; past the last task it does nothing.
	 */
	final void addNextTaskToThreadPool() {
		if (nextTaskIndex < tasks.size()) {
			try {
			    NetLog.i("SocketManager", "addNextTaskToThreadPool : index = " + nextTaskIndex + ", time = " + (System.currentTimeMillis() - startTime));
				executor.execute(tasks.get(nextTaskIndex));//nextTaskIndex增加
		        nextTaskIndex++;
			} catch(Exception e) {
			    NetLog.i("SocketManager", "SocketManager Threadpool reject exception");
			    e.printStackTrace();
			}
		}
    }
	
	private void startObserverThread() {
	    NetLog.i("SocketManager", "startObserverThread");
	    observerExecutor.execute(new ConnectObserver(this));
	}
	
	// 关闭当前连接，关闭动作同时会将状态置为 DISCONNECTED
	public void shutDownConnection() {
        // Only a CONNECTED manager is torn down: status becomes DISCONNECTED and onDisconnected
        // runs before the socket is closed, all under the instance lock. Both halves are shut down
        // first with failures ignored, and an SSL socket is closed through shutdownSslSocket,
        // which blocks until the close finishes.
        synchronized (this) {
        	// 如果正在连接或者已经断开，那么什么也不做
	        if (status == CONNECTING || status == DISCONNECTED) {
	        	NetLog.i("SocketManager", "ShutDown When Disconnected or CONNECTING, cancel");
	            return;
	        }
	        // 否则置标志位为 DISCONNECTED，并关闭连接状态
	        connectHandled = false;
	        // connectHandled was cleared just before, so the observer of the next connect reports
	        // its success again.
	        status = DISCONNECTED;
	        if (callback != null) {
	            callback.onDisconnected();
	        }
	        if (socket != null) {
	            NetLog.i("SocketManager", "shutDownConnection: close socket");
	            try {
	                socket.shutdownInput();
    	        } catch (Exception e) {
    	            e.printStackTrace();
    	        }
	            try {
	                socket.shutdownOutput();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            
	            if (socket instanceof SSLSocket) {
	                shutdownSslSocket(socket);
	            } else {
    	            try {
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
	            }
	            // With the field cleared, send throws FatalIOException until a new connection is
	            // published.
	            socket = null;
	        }
        }
	}
	
	/**
	 * Clears the debug host and port, so filterAddressList uses the normal host list again, and
	 * drops a live connection when hostType is 1.
	 */
	public void setDebugHostType(int hostType) {
        debugHost = "";
        debugPort = -1;
	    debugHostType = hostType;
        if (debugHostType == 1 && status == CONNECTED) {
            NetLog.i("SocketManager", "Shutdown when setDebugAddress");
            shutDownConnection();
        }
	}
	
	/**
	 * Starts an asynchronous connect and returns once the first task is submitted; the result
	 * arrives through callback from the observer thread, or on this thread when no address is
	 * left. It throws ConnectBusyException while connecting or connected and FatalIOException
	 * without network, leaving the state as it was in both cases.
	 */
	public void connect(ConnectCallback callback) throws ConnectBusyException, FatalIOException {
		synchronized (this) {
		    NetLog.i("SocketManager", " start connect: status = " + status);
			if (status == CONNECTING || status == CONNECTED) {
				throw new ConnectBusyException();
			}
			
		    if (!NetStateUtils.isNetworkConnected(context)) {
                throw new FatalIOException();
            }
			
			status = CONNECTING;
			connectHandled = false;
			lastConnectTime = System.currentTimeMillis();
			this.callback = callback;
			
			// The first attempt of a round stamps connectStartTime; later attempts only count
			// retries until a success sets firstConnect again.
			if (firstConnect){
			    connectStartTime = System.currentTimeMillis();
			    connectEndTime = -1;
				firstConnect = false;
			} else {
			    connectRetryCount ++;
			}
			NetLogInfoCollect.NetLogInfo netLogInfo = RecordLogUtil.getCurrentLog(100000002L, context);
			netLogInfo.setConnectStartTime(connectStartTime);
            netLogInfo.setConnectRetryCount(connectRetryCount);
            
			// 过滤地址并开始连接
			filterAddressList();
			startConnectTasks();
		}
	}
	
	/**
	 * Ignored unless host is non-empty and port positive; the debug address replaces the filtered
	 * list on the next connect, and hostType 1 closes a live connection.
	 */
	public void setDebugAddress(String host, int port, int hostType) {
        if (!TextUtils.isEmpty(host) && port > 0) {
            debugHost = host;
            debugPort = port;
            debugHostType = hostType;
            if (debugHostType == 1 && status == CONNECTED) {
                NetLog.i("SocketManager", "Shutdown when setDebugAddress");
                shutDownConnection();
            }
        }
    }
	
	/**
	 * A type 2 list is taken only while the SSL switch is on; any other type replaces the list.
	 * The new list takes effect on the next connect.
	 */
	public void updateHostList (List<AddressInfo> hostList, int type) {
		synchronized(this) {
		    if (type == 2) {
		        if (NetCoreGrayUtil.tcpSSLEnable(context)) {
		            this.hostList = hostList;
		        }
		    } else {
		        this.hostList = hostList;
		    }
		}
	}
	
	/**
	 * Writes the whole buffer to the published stream and flushes it. It throws FatalIOException
	 * without a connected socket and EmptySendException for an empty buffer; a write failure is
	 * recorded and rethrown as IOException, and a success clears that record.
	 */
	public void send(byte[] buff, long id) throws IOException{
	    NetLog.i("SocketManager", "send start: tid = " + id + ", status = " + status);
		if (socket == null || !socket.isConnected()) {
			throw new FatalIOException();
		}
		if(buff.length == 0) {
			throw new EmptySendException("send byte size = 0");
		} else 
		    this.threadId = id;
		
		// 记录 IP 和 PORT
		NetLogInfoCollect.NetLogData currentLogData = RecordLogUtil.getCurrentData(threadId, context);
        currentLogData.setIp(connectedIp);
        currentLogData.setPort(connectedPort);
		// lastIp and lastPort are taken from the first send only, so reuse is logged as 1 while
		// sends go to that first address; e.g. after a reconnect to another ip it logs 0.
		if (TextUtils.isEmpty(lastIp)) {
			lastIp = connectedIp;
		}
		if (lastPort < 0) {
            lastPort = connectedPort;
        }
		currentLogData.setTcp_reuse_connect((connectedIp.equals(lastIp) && lastPort == connectedPort) ? "1" : "0");
		
		// 往服务器发送请求
        try {
	        outputStream.write(buff, 0, buff.length);
	        outputStream.flush();
        } catch (Exception e) {
        	ConnectionFailStats.recordFailure(ConnectionFailStats.typeTwo);
        	throw new IOException("send byte Exception : " + e.getMessage());
        }
        // 清空失败统计
        ConnectionFailStats.clearFailType(ConnectionFailStats.typeTwo);
    }
	
	/**
	 * Reads one frame, a 4-byte little-endian length and then that many bytes, and reports when
	 * the header arrived and how long the body took.
	 */
	public byte[] readPayload(PackageReadTimeCallBack callback) throws IOException {
		if(inputStream == null) {
			throw new IOException("readPayload stream is null.Mybe it's wap problem");
		}

		// 数据的前 4 个字节（低位在前）表明数据的大小
		byte[] dataLengthBytes = readFully(inputStream, 4);
		long packageTime = System.currentTimeMillis();
        int dataLength = 0;
        for(int i = 0; i < 4; i++){
        	int shift = i * 8;
        	// Bytes are signed, so adding 256 restores 0..255 before the shift; e.g. header bytes
        	// 0x10 0 0 0 give length 16, and 0xFF 0x01 0 0 give 511.
        	int dataByte = dataLengthBytes[i];
        	if(dataByte < 0){
        		dataByte+=256;
        	}
        	dataLength |= dataByte << shift;
        }
        // A length with the top bit set comes out negative and is rejected like zero.
        if (dataLength <= 0) {
			throw new IOException(this + " reported invalid total length " + dataLength);
		}
        NetLog.i("SocketManager", "datalength:" + dataLength);
        try {
            byte[] dataBytes = readFully(inputStream, dataLength);
            callback.onPackgeReadTime(packageTime, System.currentTimeMillis() - packageTime);
            return dataBytes;
        } catch (OutOfMemoryError e) {
        	e.printStackTrace();
            NetLog.i("SocketManager", "OOM when read");
            throw new IOException(this + " response size too large, OOM " + dataLength);
        } catch(IOException e) {
            NetLog.i("SocketManager", "IOException when read");
			throw e;
		}
    }
	
	/**
	 * The sorter's records are saved before the connection is torn down.
	 */
	public void close() {
		ipSorter.saveLocalRecords();
		shutDownConnection();
	}
	
	public long getLastConnectTime() {
		return lastConnectTime;
	}

	/**
	 * Connects to one address on a pool thread. On success it publishes its socket and streams
	 * into the manager and sets CONNECTED; on failure it sets DISCONNECTED unless a connection
	 * already exists. Either way it increments failedCount once, which the observer compares with
	 * the task count.
	 */
	class ConnectTask implements RunnableFuture<Object> {
		private volatile Socket socket = null;
		private OutputStream outputStream = null;
		private BufferedInputStream inputStream = null;
		/**
		 * Set on failure or success but not on cancel; the observer cancels only tasks where it is
		 * still false.
		 */
		private boolean done = false;
		private volatile boolean cancelled = false;
		/**
		 * Stays 0 until success sets it to 2; both get methods return it without waiting.
		 */
		private int state;
		
		//在队列中的序列号
		private int index;
		private String ip;
		private int port;
		private int hostType;
	
		public ConnectTask(int index, AddressInfo addressInfo) {
			this.index = index;
			this.ip = addressInfo.getHost();
			this.port = addressInfo.getPort();
			this.hostType = addressInfo.getHostType();
		}
		
		private void setManagerStatus(int status) {
			//已经连接成功时不再覆盖状态
			if (SocketManager.this.status == CONNECTED) {
				return;
			}
			SocketManager.this.status = status;
		}

		private void countFailure() {
			// 已结束（成功或失败）的连接任务计数
			synchronized (failedCountLock) {
				SocketManager.this.failedCount ++;
			}
		}
		
		@Override
		public Integer get() {
			return state;
		}

		@Override
		public Integer get(long timeout, TimeUnit unit) {
			return state;
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			// Only the first call does any work and returns true; later calls return false.
			if (cancelled) {
				return false;
			}
			
			cancelled = true;
			
			// A socket not yet stored here when cancel runs is closed by run itself after it sees
			// the flag.
			if (socket != null) {
				try {
				    socket.shutdownInput();
				} catch (Exception e) {
				    e.printStackTrace();
				}
	            try {
	                socket.shutdownOutput();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            
	            if (socket instanceof SSLSocket) {
	                shutdownSslSocket(socket);
	            } else {
	                try {
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
	            }
				socket = null;
			}
			
			return true;
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public boolean isDone() {
			return done;
		}

		@Override
		public void run() {
			try {
			    // 建立 socket 连接
				NetLog.i("SocketManager", "connect task "+index+"start!!");
				// hostType 2 selects SSL; the handshake runs before the socket is stored, so a
				// handshake failure takes the same failure path as a connect failure.
				if(hostType == 2) {
				    NetLog.i("SocketManager", "start connect to ssl tcp!!");
				    SSLSocketFactory sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		            SSLSocket sslSocket = (SSLSocket) sslFactory.createSocket();
		            // Timeout 0 lets reads block without limit; only connecting is bounded, to 10
		            // seconds.
		            sslSocket.setSoTimeout(0);
		            
		            InetSocketAddress remoteAddress = new InetSocketAddress(ip, port);
		            sslSocket.connect(remoteAddress, CONNECT_TIMEOUT);
		            sslSocket.startHandshake();
		            socket = sslSocket;
				} else {
					socket = new Socket();
	                socket.setSoTimeout(0);
	                
	                NetLog.i("SocketManager", "start to connect, ip = " + ip + ", port = " + port);
	                InetSocketAddress remoteAddress = new InetSocketAddress(ip, port);
					socket.connect(remoteAddress, CONNECT_TIMEOUT);
				}
	            
				// 设置输入输出
				this.outputStream = new BufferedOutputStream(socket.getOutputStream());
				this.inputStream = new BufferedInputStream(socket.getInputStream());
				NetLog.i("SocketManager", "connect task "+index+"after socket created");
            } catch (Exception e) {
            	// A task cancelled during connect reports nothing and is not counted as finished.
            	if(!cancelled) {
					ipSorter.updateRecords(ip, port, true);
					e.printStackTrace();
					RecordLogUtil.getCurrentLog(100000002L, context)
					        .setLastFailMessage("address = " + ip + ":" + port + ", errorMessage = " + e.getMessage());
					NetLog.i("SocketManager", "connect task" + index + "Socket exception :" + e.getMessage());
					countFailure();
					// 将管理器状态调整为 DISCONNECTED
					setManagerStatus(DISCONNECTED);
					done = true;
            	}
                return;
            }

            // Cancelled after connecting: the address record is updated as on success, the socket
            // is closed and nothing is published.
            if (cancelled) {
                ipSorter.updateRecords(ip, port, false);
                Socket cancelledSocket = socket;
                if (cancelledSocket instanceof SSLSocket) {
                    shutdownSslSocket(cancelledSocket);
                } else if (cancelledSocket != null) {
                    try {
                        cancelledSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }

            done = true;
            ipSorter.updateRecords(ip, port, false);
			// The socket and streams are stored in the manager before status becomes CONNECTED.
			SocketManager.this.socket = socket;
			SocketManager.this.outputStream = outputStream;
			SocketManager.this.inputStream = inputStream;
			state = 2;
			SocketManager.this.connectedIp = ip;
			SocketManager.this.connectedPort = port;
			//设置管理器状态为 CONNECTED
			setManagerStatus(CONNECTED);
			//计入已结束的任务数
			countFailure();
			NetLog.i("SocketManager", "connected, ip = " + ip + ", port = " + port);
		}
	}
}
