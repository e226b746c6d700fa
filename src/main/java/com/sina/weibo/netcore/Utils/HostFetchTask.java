package com.sina.weibo.netcore.Utils;

/**
 * Fetches the gateway list on its own thread.
 */
class HostFetchTask implements Runnable {
    final Dispatcher dispatcher;

    HostFetchTask(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.syncGetHost();
    }
}
