/*
 * Base activity for screens that control music playback. On creation it starts the player service
 * and binds to it, and it keeps the returned binder, wrapped in a proxy, in playerService. It also
 * registers a local broadcast receiver for play-state changes and passes each state code to
 * onPlayStateChanged, which subclasses override. onDestroy unbinds and unregisters the receiver,
 * so each registration in onCreate must stay paired with its release there.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.dalsaza.share.module.music.MusicPlayerService;
import android.support.v4.content.LocalBroadcastManager;

public abstract class BaseMusicActivity extends BaseActivity implements ServiceConnection {

    private PlayStateReceiver receiver = new PlayStateReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, MusicPlayerService.class);
        startService(intent);
        // Flag 0 means the bind does not create the service itself, so the startService call above
        // is what brings it up.
        bindService(intent, this, 0);

        //playstate
        IntentFilter f = new IntentFilter();
        f.addAction("com.dalsaza.share.playstatechanged");
        // Registration is on the app-local broadcast manager, so only broadcasts sent through
        // LocalBroadcastManager reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(f));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(this);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Null until onServiceConnected runs, which happens after bindService returns, so callers must
     * check for null before using it.
     */
    public MusicPlayerService.RemoteProxy playerService = null;
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        playerService = new MusicPlayerService.RemoteProxy(MediaAidlInterface.Stub.asInterface(service));

    }

    /**
     * Hook for subclasses; the default does nothing. The receiver below calls it with the
     * play-state code from the broadcast.
     */
    protected void onPlayStateChanged(int playState){

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public class PlayStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.dalsaza.share.metachanged":
                    break;
                case "com.dalsaza.share.playstatechanged":
                    // If the broadcast has no state extra, the code passed on is 0.
                    onPlayStateChanged(intent.getIntExtra("data_playstate", 0));
                    break;
                default:
                    break;
            }
        }
    }
}
