/*
 * Writes one boolean preference through the manager's editor, with commit running synchronously on
 * whichever thread runs this task.
 */
package com.sina.weibo.netcore.Utils;

class PutBooleanTask implements Runnable{
    final NetcoreSharedPrefManager manager;
    final String key;
    final boolean value;

    PutBooleanTask(NetcoreSharedPrefManager manager,String key,boolean value){
        this.manager = manager;
        this.key = key;
        this.value = value;
    }
    @Override
    public void run() {
        manager.getEditor().putBoolean(key,value).commit();
    }
}
