package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.io.InputStream;

/**
 * Loads the media named by an intent (its data URI; a "video/" type plays a video) and shows it in
 * the panorama scene once both are ready. Images are decoded off the main thread and scaled down
 * to fit a texture; videos loop and are handed to the player UI.
 */
public class PanoramaMediaController {

    private static final String TAG = "PanoramaMedia";
    private static final int MAX_TEXTURE_WIDTH = 4096;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PanoramaScene scene;
    private PanoramaPlayerUi playerUi;
    private Bitmap bitmap;
    private Uri videoUri;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean paused;
    private boolean destroyed;

    public PanoramaMediaController(Context context) {
        this.context = context.getApplicationContext();
    }

    public void handleIntent(Intent intent, PanoramaPlayerUi playerUi) {
        final Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        this.playerUi = playerUi;
        String type = intent.getType();
        if (type != null && type.startsWith("video/")) {
            synchronized (this) {
                videoUri = uri;
            }
            displayWhenReady();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = decodeBitmap(uri);
                synchronized (PanoramaMediaController.this) {
                    bitmap = decoded;
                }
                displayWhenReady();
            }
        }, TAG).start();
    }

    public void onSceneReady(PanoramaScene scene) {
        synchronized (this) {
            this.scene = scene;
        }
        displayWhenReady();
    }

    public synchronized void resume() {
        paused = false;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public synchronized void pause() {
        paused = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public synchronized void destroy() {
        destroyed = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        bitmap = null;
    }

    private Bitmap decodeBitmap(Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = openStream(resolver, uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > MAX_TEXTURE_WIDTH) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = openStream(resolver, uri);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return decoded;
        } catch (Exception e) {
            Log.e(TAG, "Unable to load " + uri, e);
            return null;
        }
    }

    private static InputStream openStream(ContentResolver resolver, Uri uri) throws java.io.IOException {
        if (uri.getScheme() == null) {
            return new java.io.FileInputStream(uri.getPath());
        }
        return resolver.openInputStream(uri);
    }

    private void displayWhenReady() {
        final MediaPlayer player;
        synchronized (this) {
            if (destroyed || scene == null || surface != null || (bitmap == null && videoUri == null)) {
                return;
            }
            if (bitmap != null) {
                surface = scene.createDisplay(bitmap.getWidth(), bitmap.getHeight());
                Canvas canvas = surface.lockCanvas(null);
                canvas.drawBitmap(bitmap, 0, 0, null);
                surface.unlockCanvasAndPost(canvas);
                return;
            }
            player = MediaPlayer.create(context, videoUri);
            if (player == null) {
                Log.e(TAG, "Unable to play " + videoUri);
                return;
            }
            surface = scene.createDisplay(player.getVideoWidth(), player.getVideoHeight());
            player.setSurface(surface);
            player.setLooping(true);
            if (!paused) {
                player.start();
            }
            mediaPlayer = player;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playerUi != null && !destroyed) {
                    playerUi.setMediaPlayer(player);
                }
            }
        });
    }
}
