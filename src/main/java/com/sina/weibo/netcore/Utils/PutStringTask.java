/*
 * Writes one string preference through the manager's editor, with commit running synchronously on
 * whichever thread runs this task.
 */
package com.sina.weibo.netcore.Utils;

class PutStringTask implements Runnable{
    final NetcoreSharedPrefManager manager;
    final String key;
    final String value;

    PutStringTask(NetcoreSharedPrefManager manager,String key,String value){
        this.manager = manager;
        this.key = key;
        this.value = value;
    }
    @Override
    public void run() {
        manager.getEditor().putString(key,value).commit();
    }
}
