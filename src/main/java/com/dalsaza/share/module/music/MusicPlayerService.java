/*
 * Runs background music playback for a single song id. start() or a command intent gives the
 * service an objectId, and play() then does one of three things: it restarts the shared
 * PlayerManager player if that player already holds the id, it fetches song info over the network,
 * or it sets a new source from the cached play URL. Player state changes come back through
 * playerListener, which rebuilds the status-bar notification and rebroadcasts the state locally.
 * The notification's buttons send broadcasts that commandReceiver routes into the same
 * handleIntent that onStartCommand uses. Bound clients reach the service through StubBinder, and a
 * 300000 ms alarm stops the service once nothing is preparing, buffering or playing.
 */
package com.dalsaza.share.module.music;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.dalsaza.share.R;
import com.dalsaza.share.module.status.StatusActivity;

import java.io.File;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import unnamed.Preconditions;
import unnamed.MediaAidlInterface;
import unnamed.BasePlayer;
import unnamed.EmptyPlayerListener;
import unnamed.PlayerManager;
import unnamed.PlayRequest;
import unnamed.PlaylistItem;
import unnamed.SongInfo;
import unnamed.TimedCount;
import unnamed.ErrorUtil;
import unnamed.EmptyUtils;
import unnamed.Logger;
import unnamed.UrlBuilder;
import unnamed.DisplayUtils;
import unnamed.ApiClients;
import unnamed.ImageLoader2;
import unnamed.RxSchedulers;
import unnamed.WeiboUrls;
import unnamed.ResultCallback;
import io.reactivex.disposables.Disposable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * 播放服务
 */
public class MusicPlayerService extends Service {

    // 音乐ID
    private String objectId;

    /**
     * Holds the latest song-info request. onSubscribe disposes the previous one before replacing
     * it, so only the newest response can start playback, and onDestroy disposes it.
     */
    private Disposable subscription;

    /**
     * The id travels as the "objectId" extra with the set-queue action, which handleIntent reads
     * to replace this.objectId before calling play().
     */
    public static void start(Context context, String objectId){
        Intent startService = new Intent(context, MusicPlayerService.class);
        startService.putExtra("objectId", objectId);
        startService.setAction(ACTION_SERVICE_SET_QUEUE);
        context.startService(startService);
    }

    /**
     * Binder returned from onBind. Holding the service only through a WeakReference keeps a
     * client's binder from holding the service object itself. Each call dereferences it to reach
     * the running service.
     */
    final static class StubBinder extends MediaAidlInterface.Stub {

        private final WeakReference<MusicPlayerService> service;

        private StubBinder(MusicPlayerService service) {
            this.service = new WeakReference<MusicPlayerService>(service);
        }

        /**
         * The untyped Map from the interface is cast to HashMap because setQueue stores it
         * directly as the playlist map.
         */
        public void updatePlaylist(Map playlist, long[] ids, int position) {
            service.get().setQueue((HashMap) playlist, ids, position);
        }

        public void play() {
            service.get().play();
        }

        public void pause() {
            service.get().pause();
        }

        public void stop() {
            service.get().stop();
        }

        public Map getInfo() {
            return service.get().getPlaylistMap();
        }

        /**
         * Mapped to refreshInfo, so this call does not move through the queue.
         */
        public void next() {
            service.get().refreshInfo();
        }

        /**
         * Mapped to refreshView.
         */
        public void previous() {
            service.get().refreshView();
        }

        public boolean isPlaying() {
            return service.get().isPlaying();
        }

        public long getDuration() {
            return service.get().getDuration();
        }

        public long getPosition() {
            return service.get().getPosition();
        }

        /**
         * Returns the buffered position from getBufferPercent, or -1 outside a playback state.
         */
        public int getState() {
            return service.get().getBufferPercent();
        }

        public void seekTo(long position) {
            service.get().seekTo(position);
        }

        /**
         * Mapped to seekBy, so the value is a relative offset in the player's position units, not
         * a playback speed.
         */
        public void setSpeed(long speed) {
            service.get().seekBy(speed);
        }

        /**
         * Returns the id of the current queue entry, or -1 when queueIndex is out of range.
         */
        public long getProgress() {
            return service.get().getCurrentSongId();
        }

        public TimedCount getCurrentItem() {
            return service.get().getCurrentItem();
        }

        public TimedCount getItem(int index) {
            return service.get().getItem(index);
        }

        /**
         * Runtime exceptions thrown while dispatching a call are logged, written to a timestamped
         * "_aidl.log" file under the cache dir's err folder, and then rethrown to the caller. A
         * RemoteException is only printed. The method returns true whatever the superclass
         * returned.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                super.onTransact(code, data, reply, flags);
            } catch (RuntimeException e) {
                Logger.logInfo("onTransact error");
                e.printStackTrace();
                // write the failure to the cache dir before rethrowing
                File f = new File(service.get().getCacheDir().getAbsolutePath() + "/err/");
                if (!f.exists()) {
                    f.mkdirs();
                }
                try {
                    // The file name is the current millisecond clock plus "_aidl.log", so each
                    // failure gets its own file unless two failures land in the same millisecond.
                    PrintWriter printWriter = new PrintWriter(service.get().getCacheDir().getAbsolutePath() + "/err/" + System.currentTimeMillis() + "_aidl.log");
                    e.printStackTrace(printWriter);
                    printWriter.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                throw e;

            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    /**
     * Wraps another MediaAidlInterface so that callers never see RemoteException. A failed call is
     * printed and turned into a default value: null for the map and items, false for isPlaying,
     * and 0 for the numbers. Note that 0 differs from the -1 the service itself returns when
     * nothing is in a playback state.
     */
    public static final class RemoteProxy extends MediaAidlInterface.Stub {

        private MediaAidlInterface remote;

        public RemoteProxy(MediaAidlInterface remote){
            this.remote = remote;
        }

        @Override
        public void updatePlaylist(Map playList, long[] ids, int position) {
            try {
                remote.updatePlaylist(playList, ids, position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void play() {
            try {
                remote.play();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void pause() {
            try {
                remote.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void stop() {
            try {
                remote.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public Map getInfo() {
            try {
                return remote.getInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void next() {
            try {
                remote.next();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void previous() {
            try {
                remote.previous();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isPlaying() {
            try {
                return remote.isPlaying();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public long getDuration() {
            try {
                return remote.getDuration();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        public long getPosition() {
            try {
                return remote.getPosition();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        public int getState() {
            try {
                return remote.getState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        public void seekTo(long position) {
            try {
                remote.seekTo(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void setSpeed(long speed) {
            try {
                remote.setSpeed(speed);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public long getProgress() {
            try {
                return remote.getProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        public TimedCount getCurrentItem() {
            try {
                return remote.getCurrentItem();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public TimedCount getItem(int position) {
            try {
                return remote.getItem(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Image-loader target that receives the album cover, puts it into the notification's
     * RemoteViews, and then reposts the notification. The constructor's notificationId argument is
     * the view id the bitmap goes into (buildNotification passes R.id.image). Reposting uses the
     * service's own notificationId field instead.
     */
    class NotificationTarget extends SimpleTarget<Bitmap> {
        private final Context context;
        private final Notification notification;
        private final RemoteViews views;
        private final int notificationId;
        private final int songId;
        private final String title;
        private int state;

        public NotificationTarget(Context context, int width, int height, int notificationId,
                                  RemoteViews views, Notification notification, int songId,
                                  String title) {
            super(width, height);
            this.context = Preconditions.checkNotNull(context,
                    "Context must not be null!");
            this.notification = Preconditions.checkNotNull(notification,
                    "Notification object can not be null!");
            this.views = Preconditions.checkNotNull(views,
                    "RemoteViews object can not be null!");
            this.notificationId = notificationId;
            this.songId = songId;
            this.title = title;
        }

        /**
         * Chooses how onResourceReady reposts: 1 calls startForeground, 2 calls notify, and any
         * other value, including the default 0, only updates the views without reposting.
         */
        public NotificationTarget withState(int state){
            this.state = state;
            return this;
        }

        private void showNotification(){
            // The values 1 and 2 match STATE_PLAYING and STATE_PAUSE, which buildNotification
            // passes through withState.
            if (state == 1) {
                MusicPlayerService.this.startForeground(MusicPlayerService.this.notificationId, notification);
            } else if (state == 2) {
                MusicPlayerService.this.notificationManager.notify(MusicPlayerService.this.notificationId, notification);
            }
        }

        /**
         * Runs when the cover arrives, after buildNotification has already returned and the
         * notification was first shown without the image. The same Notification object is then
         * posted again with the bitmap.
         */
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            views.setImageViewBitmap(notificationId, bitmap);
            showNotification();
        }
    }

    private final static int NOTIFY_PAUSE = 1;
    private final static int NOTIFY_STOP = 3;

    /**
     * These four strings are values of the "command" extra of the service-command broadcast, not
     * intent actions. handleIntent compares them against service_command.
     */
    private final static String ACTION_SERVICE_TOGGLE_PAUSE = "togglepause";
    private final static String ACTION_SERVICE_PAUSE = "pause";
    private final static String ACTION_SERVICE_STOP = "stop";
    private final static String ACTION_SERVICE_PLAY = "play";

    public final static String ACTION_SERVICE_SET_QUEUE = "com.dalsaza.share.start";

    private final static String BROADCAST_ACTION_SERVICE_COMMAND = "com.dalsaza.share.musicservicecommand";
    private final static String BROADCAST_ACTION_TOGGLE_PAUSE = "com.dalsaza.share.togglepause";
    private final static String BROADCAST_ACTION_PAUSE = "com.dalsaza.share.pause";
    private final static String BROADCAST_ACTION_STOP = "com.dalsaza.share.stop";
    private final static String BROADCAST_ACTION_SHUTDOWN = "com.dalsaza.share.shutdown";

    private final static String BROADCAST_ACTION_PLAYSTATUS_CHANGED = "com.dalsaza.share.playstatechanged";
    private final static String BROADCAST_ACTION_INFO_REFRESH = "com.dalsaza.share.refresh";
    private final static String BROADCAST_ACTION_VIEW_REFRESH = "com.dalsaza.share.refresh";
    private final static String BROADCAST_ACTION_META_CHANGED = "com.dalsaza.share.metachanged";
    private final static String BROADCAST_ACTION_QUEUE_CHANGED = "com.dalsaza.share.queuechanged";
    private final static String BROADCAST_ACTION_POSITION_CHANGED = "com.dalsaza.share.positionchanged";

    /**
     * Five minutes in milliseconds. It is the delay between shutdown checks.
     */
    private final static long PLAY_SHUTDOWN = 300000L;

    private final IBinder binder = new StubBinder(this);

    private BasePlayer player;

    private String currentUrl;

    private AlarmManager alarmManager;
    private PendingIntent shutdownIntent;

    /**
     * The single id used for startForeground, notify and cancel, so every state change replaces
     * the same notification.
     */
    private int notificationId = 1000;
    /**
     * Last posted state (STATE_PLAYING or STATE_PAUSE), reset to 0 by removeNotification.
     * showForegroundNotification uses it to know when to leave foreground.
     */
    private int notificationState = 0;
    /**
     * Fixed when a notification is first built and reset to 0 on removal, so the notification's
     * time stays the same across play/pause updates.
     */
    private long notificationTime = 0;

    private Notification notification;
    private NotificationManager notificationManager;
    private LocalBroadcastManager broadcastManager;

    private boolean shutdownScheduled;
    private long pausedAt;
    private boolean paused = false;

    private PowerManager.WakeLock wakeLock;

    /**
     * Replaced wholesale by setQueue, which also swaps in a new queue. Both are read under the
     * service's monitor.
     */
    private HashMap<Long, PlaylistItem> playlistMap = new HashMap<>();
    private SongInfo.Song currentSong;
    /**
     * Holds one TimedCount per song id. Its timestamp field carries the id from the list passed to
     * setQueue.
     */
    private ArrayList<TimedCount> queue = new ArrayList<>(100);
    /**
     * Starts at -1 so that getCurrentItem returns null and getCurrentSongId returns -1 before any
     * queue is set.
     */
    private int queueIndex = -1;

    private static final int STATE_NONE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;

    private int state = STATE_NONE;
    private int repeatMode = 2;

    private EmptyPlayerListener playerListener = new EmptyPlayerListener() {
        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
            handleBroadcast(BROADCAST_ACTION_PLAYSTATUS_CHANGED);
            Intent intent = new Intent();
            intent.setAction(BROADCAST_ACTION_PLAYSTATUS_CHANGED);
            intent.putExtra("data_playstate", playbackState);
            intent.putExtra("data_cover", currentSong == null ? null : currentSong.getCoverUrl());
            broadcastManager.sendBroadcast(intent);
        }

        // Hands control back to play(), which picks between restarting the shared player, fetching
        // song info, and setting the cached URL.
        public void onReady() {
            play();
        }

        @Override
        public void onError2(Exception e) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(BROADCAST_ACTION_SERVICE_COMMAND);
        commandFilter.addAction(BROADCAST_ACTION_TOGGLE_PAUSE);
        commandFilter.addAction(BROADCAST_ACTION_PAUSE);
        commandFilter.addAction(BROADCAST_ACTION_STOP);
        commandFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered with the context rather than the LocalBroadcastManager, so it receives the
        // system-sent PendingIntent broadcasts from the notification buttons.
        registerReceiver(commandReceiver, commandFilter);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.setReferenceCounted(false);

        // The shutdown alarm targets this service with the shutdown action, so it arrives through
        // onStartCommand and handleIntent rather than the receiver.
        Intent geintent = new Intent(this, MusicPlayerService.class);
        geintent.setAction(BROADCAST_ACTION_SHUTDOWN);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        shutdownIntent = PendingIntent.getService(this, 0, geintent, 0);

        scheduleShutdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(subscription != null){
            subscription.dispose();
        }
        alarmManager.cancel(shutdownIntent);
        if(player != null){
            player.release();
            player = null;
        }
        // Removed after the release, whose state change would post the notification again.
        removeNotification();
        unregisterReceiver(commandReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if(intent != null){
            handleIntent(intent);
        }
        return START_STICKY;
    }

    /**
     * Shared by onStartCommand and commandReceiver. service_command is non-null only for the
     * service-command broadcast, so its string values never match plain actions. Stop pauses the
     * player and removes the notification but does not release the player.
     */
    private void handleIntent(Intent intent){
        final String action = intent.getAction();
        final String service_command = BROADCAST_ACTION_SERVICE_COMMAND.equals(action) ? intent.getStringExtra("command") : null;

        if(ACTION_SERVICE_SET_QUEUE.equals(action)){
            final String objectId = intent.getStringExtra("objectId");
            // A different id clears the cached song, so play() fetches fresh info instead of
            // reusing the old play URL. The same id keeps the cached song and its URL.
            if(this.objectId != null && !this.objectId.equals(objectId)){
                this.currentSong = null;
            }
            this.objectId = objectId;
            play();

        }else if (ACTION_SERVICE_TOGGLE_PAUSE.equals(service_command)
                || BROADCAST_ACTION_TOGGLE_PAUSE.equals(action)) {
            if (isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (ACTION_SERVICE_PAUSE.equals(service_command)
                || BROADCAST_ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_SERVICE_PLAY.equals(service_command)) {
            play();
        } else if (ACTION_SERVICE_STOP.equals(service_command)
                || BROADCAST_ACTION_STOP.equals(action)) {
            pause();
            onIdle();
        } else if (BROADCAST_ACTION_SHUTDOWN.equals(action)) {
            // A song that is preparing, buffering or playing keeps the service.
            if (player != null && player.getState() >= BasePlayer.State.PREPARING && player.getState() <= BasePlayer.State.PLAYING) {
                // Pushes the check out another PLAY_SHUTDOWN ms, so the service stops only at the
                // first alarm that finds the player outside the preparing-to-playing range.
                scheduleShutdown();
            } else {
                stopSelf();
            }
        }
    }

    private void onIdle(){
        Logger.logInfo("Nothing is playing anymore, releasing notification");
        removeNotification();
    }

    /**
     * Only the play-status action does any work here: it rebuilds and posts the notification.
     * Every other action passed in has no effect in this method.
     */
    private void handleBroadcast(String action){

        if(action.equals(BROADCAST_ACTION_PLAYSTATUS_CHANGED)){
            showForegroundNotification();
        }
    }

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("command");
            Logger.logInfo("onreceive" + intent.toURI());
            handleIntent(intent);
        }
    };

    /**
     * First branch: the shared player already holds this objectId, so it is only started.
     * Otherwise, with no cached song or an empty play URL, the info is fetched and loadSong starts
     * playback when it arrives. Otherwise the cached URL is set as a new source.
     */
    public void play(){
        if(PlayerManager.getInstance().isPlayingSource(objectId)){
            PlayerManager.getInstance().getPlayer().start();
        }else{
            if(currentSong == null || EmptyUtils.isEmpty(currentSong.getPlayUrl())){
                loadSong(objectId);
            }else{
                playUrl(currentSong.getPlayUrl());
            }
        }
    }

    private void playUrl(String url){
        // Tags the request with objectId, the same id play() passes to isPlayingSource on later
        // calls.
        PlayRequest request = new PlayRequest().setUrl(url).setTag(objectId);
        PlayerManager.getInstance().init(this);
        PlayerManager.getInstance().setSource(request);

        attachPlayer();

        currentUrl = url;
    }

    /**
     * Removing the listener from the previous player before taking the current one keeps state
     * events from being delivered twice when PlayerManager returns the same or a new player
     * instance.
     */
    private void attachPlayer(){
        if(player != null){
            player.removePlayerListener(playerListener);
        }
        player = PlayerManager.getInstance().getPlayer();
        player.addPlayerListener(playerListener);
    }

    private void preloadSong(long songId) {
    }

    private void onQueueEmpty(){
    }

    /**
     * setQueue is the only caller, and it always leaves queueIndex at zero or above before this
     * runs.
     */
    private void prepareCurrent(boolean success) {
        openCurrent(success, true);
    }

    private void openCurrent(boolean success, boolean openNext){

        synchronized (this) {
            Logger.logInfo("open current");
            // Stops the current player without touching the paused flag before the new queue entry
            // is considered.
            stopPlayback(false);

            // An index past the end, for example position 5 on a three-item queue, ends here
            // without playing.
            if(queue.size() == 0 || queueIndex >= queue.size()){

                // queue没数据，或位置超出queue
                onQueueEmpty();
                return;

            }

            long current = queue.get(queueIndex).timestamp;

            preloadSong(current);

            // Only a queue id that has an entry in playlistMap and is not yet loaded leads to
            // play(). A missing entry or an already loaded one leaves the player stopped.
            if(playlistMap.get(current) == null){

                // queue有数据，但是map没数据
                return;

            }else if(!playlistMap.get(current).loaded){

                play();

            }

        }
    }

    /**
     * Setting the alarm again with the same PendingIntent replaces the earlier one, so repeated
     * calls move the deadline rather than stacking alarms.
     */
    private void scheduleShutdown() {
        Logger.logInfo("Scheduling shutdown in " + PLAY_SHUTDOWN + " ms");
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + PLAY_SHUTDOWN, shutdownIntent);
        shutdownScheduled = true;
    }

    private void stopPlayback(boolean goToIdle){

        Logger.logInfo("Stopping playback, goToIdle = " + goToIdle);

        if(player != null){
            player.stop();
        }

        if(goToIdle){
            setPaused(false, false);
        }
    }

    /**
     * Acts only when the flag actually changes. Leaving the paused state also restarts the
     * shutdown countdown. The notification is rebuilt only when createNotification is true.
     */
    private void setPaused(boolean paused, boolean createNotification) {
        if (this.paused != paused) {
            this.paused = paused;
            if (!this.paused) {
                scheduleShutdown();
                pausedAt = System.currentTimeMillis() ;
            }

            if(createNotification){
                handleBroadcast(BROADCAST_ACTION_PLAYSTATUS_CHANGED);
            }
        }
    }

    /**
     * A playing player keeps the service in the foreground. On the change from playing to paused,
     * stopForeground(true) drops the foreground notification, and notify then reposts it as an
     * ordinary notification under the same id.
     */
    private void showForegroundNotification() {

        final int newState = isPlaying() ? STATE_PLAYING : STATE_PAUSE;

        if(notificationState != newState && notificationState == STATE_PLAYING){
            stopForeground(true);
        }
        if(newState == STATE_PLAYING){
            startForeground(notificationId, buildNotification(STATE_PLAYING));
        }else{
            notificationManager.notify(notificationId, buildNotification(STATE_PAUSE));
        }
        notificationState = newState;
    }

    private void removeNotification(){
        stopForeground(true);
        notificationManager.cancel(notificationId);
        notificationTime = 0;
        notificationState = 0;
    }

    /**
     * Preparing and buffering count as not playing, so during those states the notification shows
     * the play icon and is posted outside foreground.
     */
    public boolean isPlaying(){
        return player != null && player.getState() == BasePlayer.State.PLAYING;
    }

    public void pause(){
        if(player != null){
            player.pause();
        }
    }

    public void stop(){
        stopPlayback(true);
    }

    public void refreshInfo(){
        handleBroadcast(BROADCAST_ACTION_INFO_REFRESH);
    }

    public void refreshView(){
        handleBroadcast(BROADCAST_ACTION_VIEW_REFRESH);
    }

    /**
     * Builds the custom view from the current song, or empty strings when none has loaded. The
     * first call creates the Notification; later calls only swap its contentView. An image-loader
     * request is then started that reposts the notification according to state once the cover
     * arrives.
     */
    private Notification buildNotification(final int state) {
        final String artistName = currentSong == null ? "" : currentSong.getArtistName();
        final String albumName = currentSong == null ? "" : currentSong.getAlbumName();
        final boolean isPlaying = isPlaying();

        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.notifycation);

        final String notificationTitle;
        // For example, album "A" and artist "B" give "A - B", while an empty artist gives just
        // "A".
        if (TextUtils.isEmpty(artistName)) {
            notificationTitle = albumName;
        } else {
            notificationTitle = albumName + " - " + artistName;
        }

        notificationView.setTextColor(R.id.title, Color.BLACK);
        notificationView.setTextColor(R.id.text, Color.BLACK);

        final String title = this.currentSong == null ? "" : currentSong.getTitle();
        notificationView.setTextViewText(R.id.title, title);
        notificationView.setTextViewText(R.id.text, notificationTitle);

        Intent toggleIntent = new Intent(BROADCAST_ACTION_TOGGLE_PAUSE);
        toggleIntent.putExtra("FLAG",NOTIFY_PAUSE);
        // Both button PendingIntents use request code 0. Their different actions keep them as
        // separate PendingIntents, and both broadcasts reach commandReceiver.
        PendingIntent togglePendingIntent = PendingIntent.getBroadcast(this, 0, toggleIntent, 0);

        notificationView.setImageViewResource(R.id.notification_play, isPlaying ? R.drawable.ic_pause_24px_white : R.drawable.ic_play_arrow_24px_white);
        notificationView.setOnClickPendingIntent(R.id.notification_play, togglePendingIntent);

        Intent stopCloseBtn = new Intent(BROADCAST_ACTION_STOP);
        stopCloseBtn.putExtra("FLAG",NOTIFY_STOP);
        PendingIntent pendingCloseBtn = PendingIntent.getBroadcast(this, 0, stopCloseBtn, 0);
        // The stop broadcast is attached to the view with id notification_pre.
        notificationView.setOnClickPendingIntent(R.id.notification_pre, pendingCloseBtn);

        final Intent nowPlayingIntent = new Intent();
        nowPlayingIntent.setComponent(new ComponentName(this.getPackageName(), StatusActivity.class.getName()));
        nowPlayingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final PendingIntent clickIntent = PendingIntent.getActivity(this, 0, nowPlayingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if(this.notificationTime == 0){
            this.notificationTime = System.currentTimeMillis();
        }

        if (notification == null) {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "5")
                    .setContent(notificationView)
                    .setSmallIcon(R.drawable.ic_logo_white)
                    .setContentIntent(clickIntent)
                    .setWhen(notificationTime)
                    .setColor(Color.BLACK);
            builder.setAutoCancel(false);
            notification = builder.build();
        } else {
            notification.contentView = notificationView;
        }

        final int imagesize = DisplayUtils.dpToPx(70.0F);
        final String albumArtPath = this.currentSong == null ? "" : currentSong.getCoverUrl();
        // The last constructor argument is the title and is passed as null. notificationId fills
        // the constructor's songId slot.
        final NotificationTarget notificationTarget = new NotificationTarget(
                this, imagesize, imagesize, R.id.image, notificationView, notification, notificationId, null).withState(state);
        ImageLoader2.with(this.getApplicationContext()).asBitmap().apply(new RequestOptions()).load(albumArtPath).into(notificationTarget);
        return notification;
    }


    /**
     * The request carries the common params plus object_id. It runs on the io scheduler and
     * delivers on the main thread, so handleResponse and playUrl run on the main thread.
     */
    private void loadSong(String objectId){
        UrlBuilder urlBuilder = new UrlBuilder();

        WeiboUrls.putCommonParams(urlBuilder.getParams());

        urlBuilder.put2("object_id", objectId);

        ApiClients.getIpService().getSongInfo(urlBuilder.getParams())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe((new ResultCallback<SongInfo>() {

                    @Override
                    public void onNext(SongInfo songInfo) {
                        handleResponse(songInfo);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if(subscription != null){
                            subscription.dispose();
                        }
                        subscription = d;
                    }

                    public void handleResponse(SongInfo songInfo){

                        // Only the first song of the response is used. If its play URL is null,
                        // the song is cached but nothing starts. An empty list is turned into an
                        // error, which stops the service.
                        if(!EmptyUtils.isEmpty(songInfo.getSongs())){
                            currentSong = (SongInfo.Song) songInfo.getSongs().get(0);
                            if(currentSong.getPlayUrl() != null){
                                playUrl(currentSong.getPlayUrl());
                            }
                        }else{
                            onError(new IllegalArgumentException("error"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoadError(e);
                    }
                }));
    }

    /**
     * Shows the error and then stops the service, so a failed lookup ends playback instead of
     * leaving the service idle until the alarm fires.
     */
    private void onLoadError(Throwable e){

        ErrorUtil.showError(e);

        stopSelf();
    }

    /**
     * A negative position replaces the whole queue. A position past the end is clamped so the ids
     * are appended. For example, list {7, 9} with position -1 gives a queue of TimedCount(7, 0)
     * and TimedCount(9, 1), where the second argument is the index within the list passed in.
     */
    private void addToQueue(final long[] list, int position){
        int size = list.length;
        if (position < 0) {
            queue.clear();
            position = 0;
        }

        queue.ensureCapacity(queue.size() + size);
        if (position > queue.size()) {
            position = queue.size();
        }

        final ArrayList<TimedCount> newList = new ArrayList<TimedCount>(size);
        for (int i = 0; i < list.length; i++) {
            newList.add(new TimedCount(list[i], i));
        }

        queue.addAll(position, newList);

        if (queue.size() == 0) {
            handleBroadcast(BROADCAST_ACTION_META_CHANGED);
        }
    }

    public java.util.HashMap<Long, PlaylistItem> getPlaylistMap(){
        synchronized (this){
            return playlistMap;
        }
    }

    /**
     * Stores the map passed in as the playlist, rebuilds the queue only when the ids differ,
     * points queueIndex at position (0 if negative), and opens that entry. It runs under the same
     * monitor as getItem, so readers never see a half-built queue.
     */
    public void setQueue(HashMap<Long, PlaylistItem> playlistMap, long[] list, int position){

        synchronized (this){
            this.playlistMap = playlistMap;
            Logger.logInfo(this.playlistMap.toString());
            if (state == STATE_PAUSE) {
                state = STATE_PLAYING;
            }

            final long oldId = getCurrentSongId();
            final int listlength = list.length;

            boolean newlist = true;
            // An equal length with the same ids in the same order keeps the existing queue. For
            // example, a queue of [3, 5] with list [3, 5] is kept, while [5, 3] or [3, 5, 8]
            // replaces it.
            if (queue.size() == listlength) {
                newlist = false;
                for (int i = 0; i < listlength; i++) {
                    if (list[i] != queue.get(i).timestamp) {
                        newlist = true;
                        break;
                    }
                }
            }

            if (newlist) {
                addToQueue(list, -1);
                handleBroadcast(BROADCAST_ACTION_QUEUE_CHANGED);
            }

            if (position >= 0) {
                queueIndex = position;
            } else {
                queueIndex = 0;
            }

            prepareCurrent(true);

            // oldId was taken before the queue changed, so this compares the id at the old
            // position with the id at the new one.
            if (oldId != getCurrentSongId()) {
                handleBroadcast(BROADCAST_ACTION_META_CHANGED);
            }
        }
    }

    /**
     * The target is clamped into the range from 0 to the duration. For example, with a duration of
     * 180000, a request for 200000 seeks to 180000 and -50 seeks to 0. Nothing happens outside a
     * playback state.
     */
    public void seekTo(long position){
        if(player == null){
            return;
        }

        if(player.isInPlaybackState()){
            if(position < 0L){
                position = 0L;
            }else if(position > player.getDuration()){
                position = player.getDuration();
            }

            player.seekTo(position);
            this.handleBroadcast(BROADCAST_ACTION_POSITION_CHANGED);
        }
    }

    /**
     * Unlike seekTo, a target outside the range is ignored rather than clamped. For example,
     * position 10000 with delta -15000 gives -5000, so no seek happens. The target must be
     * strictly between 0 and the duration.
     */
    public void seekBy(long delta) {
        if(player == null){
            return;
        }

        synchronized (this) {
            if (player.isInPlaybackState()) {
                long newPos = getPosition() + delta;
                final long duration = getDuration();
                if (0L < newPos && newPos < duration) {
                    seekTo(newPos);
                }
            }
        }
    }

    public long getPosition(){
        if(player != null && player.isInPlaybackState()){
            return player.getCurrentPosition();
        }

        return -1L;
    }

    /**
     * Converts the buffered percentage into a position. For example, 40 percent of a 200000
     * duration gives 80000.
     */
    public int getBufferPercent(){
        if(player != null && player.isInPlaybackState()){
            return (int) (player.getBufferPercent() * player.getDuration() / 100);
        }else{
            return -1;
        }
    }

    public long getDuration(){
        if(player != null && player.isInPlaybackState()){
            return player.getDuration();
        }
        return -1L;
    }

    /**
     * The id comes from the entry's timestamp field. The result is -1 when queueIndex is outside
     * the queue.
     */
    public long getCurrentSongId(){
        final TimedCount item = getCurrentItem();
        return item != null ? item.timestamp : -1;
    }

    public TimedCount getCurrentItem(){
        return getItem(queueIndex);
    }

    /**
     * The bounds check returns null for -1 or any index past the end instead of throwing.
     */
    public synchronized TimedCount getItem(int index) {
        if(index >= 0 && index < queue.size()) {
            return queue.get(index);
        }else{
            return null;
        }
    }
}
