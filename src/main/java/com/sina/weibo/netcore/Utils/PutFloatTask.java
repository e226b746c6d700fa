/*
 * Writes one float preference through the manager's editor, with commit running synchronously on
 * whichever thread runs this task.
 */
package com.sina.weibo.netcore.Utils;

class PutFloatTask implements Runnable{

    final NetcoreSharedPrefManager manager;
    final String key;
    final float value;

    PutFloatTask(NetcoreSharedPrefManager manager,String key,float value){
        this.manager = manager;
        this.key = key;
        this.value = value;
    }
    @Override
    public void run() {
        manager.getEditor().putFloat(key,value).commit();
    }
}
