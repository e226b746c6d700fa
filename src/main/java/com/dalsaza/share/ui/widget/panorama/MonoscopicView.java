package com.dalsaza.share.ui.widget.panorama;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.PanoramaMediaController;
import unnamed.PanoramaPlayerUi;
import unnamed.PanoramaScene;

public final class MonoscopicView extends GLSurfaceView {

    private SensorManager sensorManager;
    private Sensor rotationSensor;

    private SensorRotationListener sensorListener;
    private TouchRotationListener touchListener;
    private SceneRenderer renderer;
    private PanoramaMediaController controller;
    private PanoramaPlayerUi mediaPlayer;

    public MonoscopicView(Context context,AttributeSet set) {
        super(context,set);
        // This keeps the GL context, and the scene built in onSurfaceCreated, alive across pause
        // and resume.
        setPreserveEGLContextOnPause(true);
    }

    /**
     * Binds the given player to this panorama viewer.
     * 绑定media
     * @param mediaPlayer the player to bind.
     */
    public void bindPlayer(PanoramaPlayerUi mediaPlayer) {
        // This must run before onResume, onPause, release or handleIntent, because it creates the
        // controller and sensor objects they use.
        this.mediaPlayer = mediaPlayer;
        controller = new PanoramaMediaController(getContext());
        renderer = new SceneRenderer(mediaPlayer, controller);
        // The client version has to be set before setRenderer, and GLSurfaceView allows
        // setRenderer only once, so this method can run only once per view.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_CONTINUOUSLY);

        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        sensorListener = new SensorRotationListener();

        touchListener = new TouchRotationListener(renderer);
        setOnTouchListener(touchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A rate of 0 is SENSOR_DELAY_FASTEST.
        sensorManager.registerListener(sensorListener,rotationSensor,0);
        controller.resume();
    }

    @Override
    public void onPause() {
        // This releases the controller and sensor before GLSurfaceView pauses its render thread,
        // the reverse of the order in onResume.
        controller.pause();
        sensorManager.unregisterListener(sensorListener);
        super.onPause();
    }

    /**
     * Detaches the media player and destroys the media controller.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.setMediaPlayer(null);
        }
        controller.destroy();
    }

    /**
     * Passes the intent on to the media controller.
     *
     * @param intent the intent
     */
    public void handleIntent(Intent intent) {
        controller.handleIntent(intent, mediaPlayer);
    }

    /**
     * Renders a panorama scene with touch pitch and yaw, plus sensor tilt.
     * 360度全景渲染
     */
    static class SceneRenderer implements GLSurfaceView.Renderer {
        private final PanoramaScene panoramaScene = PanoramaScene.create();

        private final float[] projectionMatrix = new float[16];
        private final float[] mvpMatrix = new float[16];

        private final float[] sensorMatrix = new float[16];
        private final float[] tiltMatrix = new float[16];
        private final float[] touchMatrix = new float[16];
        private final float[] combinedMatrix = new float[16];
        private final float[] touchSensorMatrix = new float[16];

        private final PanoramaPlayerUi mediaPlayer;
        private final PanoramaMediaController controller;

        private float roll, pitch;

        public SceneRenderer(PanoramaPlayerUi mediaPlayer, PanoramaMediaController controller) {
            Matrix.setIdentityM(sensorMatrix, 0);
            Matrix.setIdentityM(tiltMatrix, 0);
            Matrix.setIdentityM(touchMatrix, 0);

            this.mediaPlayer = mediaPlayer;
            this.controller = controller;
        }

        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            // Initialize the GL scene.
            panoramaScene.glInit();

            // If a player is set, hand its frame listener to the scene.
            if (mediaPlayer != null) {
                panoramaScene.setFrameListener(mediaPlayer.getFrameListener());
            }

            controller.onSceneReady(panoramaScene);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            Matrix.perspectiveM(
                    projectionMatrix,
                    0,
                    90.0f /* y-FOV */,
                    width / (float) height /* aspect */,
                    0.1f /* z-near */,
                    100.0f /* z-far */);
        }

        @Override
        public void onDrawFrame(GL10 unused) {
            synchronized (this) {
                // The sensor and touch matrices are written from other threads under this same
                // lock. The result is tilt × sensor × touch, so the touch yaw is applied first.
                Matrix.multiplyMM(touchSensorMatrix, 0, sensorMatrix, 0, touchMatrix, 0);
                Matrix.multiplyMM(combinedMatrix, 0, tiltMatrix, 0, touchSensorMatrix, 0);
            }
            // This runs outside the lock because projectionMatrix is only written in
            // onSurfaceChanged, on the GL thread.
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, combinedMatrix, 0);
            panoramaScene.draw(mvpMatrix, 0);
        }

        /**
         * Updates the sensor matrix with the given matrix.
         *
         * @param matrix the new sensor matrix
         * @param roll the roll value used for the tilt axis
         */
        public synchronized void updateFromSensor(float[] matrix, float roll) {
            System.arraycopy(matrix, 0, sensorMatrix, 0, sensorMatrix.length);
            // The roll is stored negated, and updateTilt uses it only as the direction of the tilt
            // axis.
            this.roll = -roll;
            updateTilt();
        }

        private void updateTilt() {
            // The axis lies in the x-y plane at the roll angle, so touch pitch follows how the
            // device is held. A roll of 0 gives the x axis.
            Matrix.setRotateM(
                    tiltMatrix,
                    0,
                    -pitch /* invert pitch */,
                    (float) Math.cos(roll),
                    (float) Math.sin(roll),
                    0);
        }

        /**
         * Sets the pitch of the panorama scene due to touch events.
         *
         * @param pitch the new pitch
         */
        public synchronized void setPitch(float pitch) {
            this.pitch = pitch;
            updateTilt();
        }

        /**
         * Sets the yaw of the panorama scene due to touch events.
         *
         * @param yaw the new yaw
         */
        public synchronized void setYaw(float yaw) {
            Matrix.setRotateM(touchMatrix, 0, -yaw, 0f, 1f, 0f);
        }
    }

    /**
     * Listens to touch events and controls the rotation of the provided renderer.
     */
    static class TouchRotationListener implements View.OnTouchListener {
        private final PointF lastTouch = new PointF();
        private final PointF rotation = new PointF();
        private final SceneRenderer renderer;
        private static final float PITCH_LIMIT = 45;
        /**
         * This is written by the sensor listener and read in onTouch on the UI thread, so it is
         * volatile.
         */
        private volatile float angle;

        public TouchRotationListener(SceneRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true for ACTION_DOWN is what lets the view keep receiving the MOVE
                    // events of the gesture.
                    lastTouch.set(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // A 250-pixel drag becomes a 10-degree change.
                    float dx = (event.getX() - lastTouch.x) / 25;
                    float dy = (event.getY() - lastTouch.y) / 25;
                    lastTouch.set(event.getX(), event.getY());
                    // The drag is turned by the device roll so it follows the on-screen direction.
                    // With an angle of 0, dx changes yaw and dy changes pitch.
                    float rcos = (float) Math.cos(angle);
                    float rsin = (float) Math.sin(angle);
                    rotation.x -= rcos * dx - rsin * dy;
                    rotation.y += rsin * dx + rcos * dy;
                    // Pitch is clamped to ±45 degrees, while yaw is left unbounded.
                    rotation.y = Math.max(-PITCH_LIMIT, Math.min(PITCH_LIMIT, rotation.y));
                    renderer.setPitch(rotation.y);
                    renderer.setYaw(rotation.x);
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Sets the roll angle used to rotate touch deltas.
         *
         * @param angle the rotation angle
         */
        public void setAngle(float angle) {
            this.angle = -angle;
        }
    }

    /**
     * Listens to sensor events and updates the renderer.
     */
    class SensorRotationListener implements SensorEventListener {
        private final float[] rotationMatrix = new float[16];
        private final float[] remappedMatrix = new float[16];
        private final float[] orientation = new float[3];

        private SensorRotationListener() {}

        @Override
        public void onSensorChanged(SensorEvent event) {
            // With a 16-element array, this fills in a 4x4 matrix that OpenGL can use.
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

            // Remaps the axes to X and -Z to read the roll.
            SensorManager.remapCoordinateSystem(
                    rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, remappedMatrix);
            // The roll is read from the remapped copy. rotationMatrix itself is left unchanged
            // until the rotation below.
            SensorManager.getOrientation(remappedMatrix, orientation);
            float roll = orientation[2];
            touchListener.setAngle(roll);

            // Rotate 90 degrees around the x-axis.
            Matrix.rotateM(rotationMatrix, 0, 90.0f, 1.0f, 0.0f, 0.0f);

            renderer.updateFromSensor(rotationMatrix, roll);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Do nothing.
        }
    }
}
