/*
 * Turns connection events into PushEngine state and actions. On connect it records activity,
 * starts the post engine, marks the static state connected, notifies the outside callback, then
 * queues the reader and a bind. On a failed connect or a disconnect it marks the state
 * disconnected and asks the engine to reconnect. Both of those are skipped entirely when the
 * native netcore is enabled.
 */
package com.sina.weibo.netcore.push;

import com.sina.weibo.netcore.Utils.Constants;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.connection.ConnectCallback;

class PushConnectListener implements ConnectCallback {
   final PushEngine engine;
   final WeiboNetCore netCore;
    PushConnectListener(PushEngine engine, WeiboNetCore netCore) {
        this.engine = engine;
        this.netCore = netCore;
    }

    @Override
    public void onConnected() {
        // Activity time is reset here so that checkConnection's 270 s idle check counts from this
        // connect.
        NetLog.i("WeiboPushEngine","connect onConnected");
        // 刚建好连接，需要设置状态
        Constants.LAST_ACTIVE_TIME = System.currentTimeMillis();
        //启动 post 引擎
        engine.postEngine.start();
        //设置状态
        engine.connectState = PushEngine.STATE_CONNECTED;
        //外部回调设置状态
        if(netCore.getStateCallBack() != null){
            netCore.getStateCallBack().onPushStateChange("DATA_STATE","onConnected");
        }
        // executor is null until startEngine runs, so before that neither reading nor bind is
        // started; pollRunner is queued ahead of the bind.
        if(engine.executor!=null){
            engine.executor.execute(engine.pollRunner);
            //执行bind
            engine.executor.execute(new BindTask(this));
        }
    }
    @Override
    public void onConnectFailed() {
        NetLog.i("WeiboPushEngine","connect failed");
        //启用 native netcore 时不处理
        if(netCore.isNativeNetcoreEnable()){
            return;
        }
        //设置为断开状态
        engine.connectState = PushEngine.STATE_DISCONNECTED;
        //设置状态
        if(netCore.getStateCallBack() != null){
            netCore.getStateCallBack().onPushStateChange("CONNECT_STATE","onConnectFailed");
        }

        // restartConnection may still decline, for example in background without keep-alive or
        // while a previous retry pass is unfinished.
        engine.restartConnection();
    }

    @Override
    public void onDisconnected() {
        NetLog.i("WeiboPushEngine","connect onDisconnected");
        //启用 native netcore 时不处理
        if(netCore.isNativeNetcoreEnable()){
            return;
        }
        //设置为断开状态
        engine.connectState = PushEngine.STATE_DISCONNECTED;
        //设置状态
        if(netCore.getStateCallBack() != null){
            netCore.getStateCallBack().onPushStateChange("CONNECT_STATE","onDisconnected");
        }
        //停掉一些流和线程
        engine.postEngine.stop();
        // Unlike a failed connect, a disconnect also stops the post engine and the reader before
        // reconnecting; onConnected starts both again.
        if(engine.pollRunner != null) {
            engine.pollRunner.stopRun();
        }
        //tcp disconnect
        NetLog.i("WeiboPushEngine", "reconnectThread isRetryFinished = " + engine.reconnectThread.isRetryFinished());
        engine.restartConnection();
    }

}
