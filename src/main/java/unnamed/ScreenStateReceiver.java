/*
 * Receives screen-on and screen-off broadcasts and records the screen state in the application
 * object. When the screen turns off, the media player service is notified; when it turns on,
 * reminder notifications are refreshed.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalsaza.share.module.base.BaseApplication;
import com.dalsaza.share.module.media.MediaPlayerService;

public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //锁屏
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            handleScreenOff();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            handleScreenOn();
        }
    }

    private void handleScreenOff() {
        BaseApplication.getInstance().setScreenOff(true);
        MediaPlayerService.onScreenOff();
    }

    private void handleScreenOn() {
        BaseApplication.getInstance().setScreenOff(false);
        RemindManager.getInstance().refreshNotifications();
    }
}
