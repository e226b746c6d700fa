/*
 * Writes one int preference through the manager's editor, with commit running synchronously on
 * whichever thread runs this task.
 */
package com.sina.weibo.netcore.Utils;

class PutIntTask implements Runnable{
    final NetcoreSharedPrefManager manager;
    final String key;
    final int value;

    PutIntTask(NetcoreSharedPrefManager manager,String key,int value){
        this.manager = manager;
        this.key = key;
        this.value = value;
    }
    @Override
    public void run() {
        manager.getEditor().putInt(key,value).commit();
    }
}
