/*
 * Runnable that writes the engine's buffered connection data, passing the engine's connection
 * listener; an IOException is only printed.
 */
package com.sina.weibo.netcore.push;

import java.io.IOException;

class FlushTask implements Runnable {
    final PushEngine engine;

    FlushTask(PushEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        try {
            engine.connection.send(engine.connectionListener);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
