/*
 * Writes one long preference through the manager's editor, with commit running synchronously on
 * whichever thread runs this task.
 */
package com.sina.weibo.netcore.Utils;

class PutLongTask implements Runnable{
    final NetcoreSharedPrefManager manager;
    final String key;
    final long value;

    PutLongTask(NetcoreSharedPrefManager manager,String key,long value){
        this.manager = manager;
        this.key = key;
        this.value = value;
    }
    @Override
    public void run() {
        manager.getEditor().putLong(key,value).commit();
    }
}
