/*
 * Polls the owning manager every 100 ms on its own thread and turns the state that the connect
 * tasks write into one callback. On CONNECTED it logs timing and a sequence id, resets the static
 * retry bookkeeping, calls onConnected and cancels the remaining tasks. On DISCONNECTED with every
 * task finished it logs the failure and calls onConnectFailed. Until one of these holds, it
 * submits the next staggered task when the schedule allows, and on exit it clears the task and
 * address lists and the counters for the next connect.
 */
package com.sina.weibo.netcore.connect;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.connection.ConnectionFailStats;

class ConnectObserver implements Runnable {
	final SocketManager manager;
	
	ConnectObserver(SocketManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		// 观察线程
		while (true) {
			// 发生连接成功的事件对应连接状态为 CONNECTED 
			if (manager.status == SocketManager.CONNECTED) {
				// connectHandled keeps one connection from being reported twice; connect and
				// shutDownConnection set it back to false.
				if (manager.connectHandled) {
					// 如果连接成功事件已经发生过（onConnected），则直接退出线程
					return;
				}
				manager.connectHandled = true;
				// 清除连接失败统计
				ConnectionFailStats.clearFailType(ConnectionFailStats.typeOne);
				manager.connectTime = System.currentTimeMillis();
				NetLogInfoCollect.NetLogInfo netLogInfo = RecordLogUtil.getCurrentLog(10000001L, manager.context);
				netLogInfo.setConnect_time(manager.connectTime);
				
				// The duration is stored only when positive, so a clock step backwards leaves it
				// unset.
				if((manager.connectTime - manager.startTime) > 0) {
					netLogInfo.setConnect_duration(manager.connectTime - manager.startTime);
				}
				
				SocketManager.connectEndTime = System.currentTimeMillis();
				long sequenceId = SocketManager.connectSequence.incrementAndGet();
				NetLogInfoCollect.NetLogInfo netLogInfo1 = RecordLogUtil.getCurrentLog(100000002L, manager.context);
				netLogInfo1.setConnectEndTime(SocketManager.connectEndTime);
				netLogInfo1.setConnectSequenceId(sequenceId);
				if ((SocketManager.connectEndTime - SocketManager.connectStartTime) > 0) {
					netLogInfo1.setConnectTotalDuration(SocketManager.connectEndTime - SocketManager.connectStartTime);
				}
				NetLog.i("LogTest", "startTime = " + SocketManager.connectStartTime 
						+ ", endTime = " + SocketManager.connectEndTime 
						+ ", duration = " + (SocketManager.connectEndTime - SocketManager.connectStartTime)
						+ ", sequenceId = " + sequenceId
						+ ", connectCount = "+ SocketManager.connectRetryCount);
				// Resetting firstConnect and the retry count makes the next connect call start a
				// new round with a fresh connectStartTime.
				SocketManager.firstConnect = true;
				SocketManager.connectRetryCount = 0;
				
				NetLog.i("SocketManager", "before onConnected!!");
				if (manager.callback != null) {
					manager.callback.onConnected();
					NetLog.i("SocketManager", "do onConnected!!");
				}
				
				//如果tasks中还有没有完成的，则关闭它
				int taskSize = manager.tasks.size();
				if (taskSize > 0) {
					for (SocketManager.ConnectTask task : manager.tasks) {
						if (!task.isDone()) {
							task.cancel(true);
						}
						// Removing each task from the shared pool drops any still waiting in its
						// queue, so they do not run after a winner is chosen.
						manager.executor.remove(task);
					}
				}
				break;
			}// 发生连接失败的事件对应连接状态为 DISCONNECTED 
			else if (manager.status == SocketManager.DISCONNECTED && manager.failedCount == manager.tasks.size()) {
				NetLogInfoCollect.NetLogInfo netLogInfo1 = RecordLogUtil.getCurrentLog(100000002L, manager.context);
				netLogInfo1.setFailTime(System.currentTimeMillis());
				netLogInfo1.setFailConnectDuration(System.currentTimeMillis() - manager.startTime);
				ConnectionFailStats.recordFailure(ConnectionFailStats.typeOne);
				if (manager.callback != null) {
					NetLog.i("SocketManager", "before onConnectFailed!!");
					manager.callback.onConnectFailed();
					NetLog.i("SocketManager", "do onConnectFailed!!");
				}
				break;
			} else if ((manager.status == SocketManager.CONNECTING && manager.failedCount < manager.tasks.size() && (System.currentTimeMillis() - manager.startTime) >= manager.nextTaskIndex * SocketManager.ADD_TASK_INTERVAL) ||
				(manager.status == SocketManager.DISCONNECTED && manager.failedCount < manager.tasks.size() && (System.currentTimeMillis() - manager.startTime) < manager.nextTaskIndex * SocketManager.ADD_TASK_INTERVAL)){
				manager.addNextTaskToThreadPool();
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// 清理数据
		manager.tasks.clear();
		manager.addressList.clear();
		manager.failedCount = 0;
		manager.nextTaskIndex = 0;
	}
}
