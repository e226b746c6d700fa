/*
 * Switches audio output between speakerphone and earpiece from proximity sensor readings while
 * enabled. start looks up the audio and sensor services and registers the sensor listener; it must
 * run before isSpeakerOn or setSpeakerOn, since audioManager is assigned only there. A far reading
 * selects the speaker; a near reading selects the earpiece, with communication mode and voice-call
 * volume at maximum. The enabled flag is loaded from AppPrefs at construction, and saveEnabled
 * only persists it.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;

public class ProximitySpeaker {

    /**
     * Preference key read in the constructor and written by saveEnabled.
     */
    static final String KEY_ENABLED = "proximity_speaker";

    public interface SpeakerListener {
        void onSpeakerChanged(boolean onSpeaker);
    }

    private AudioManager audioManager;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private boolean enabled;
    private SpeakerListener listener;
    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // While disabled, events are ignored but the sensor listener stays registered.
            if (!enabled) {
                return;
            }

            // 근접 센서는 Range 값이 최대값을 가지면 먼 거리

            if (event.values[0] >= proximitySensor.getMaximumRange()) {
                setSpeakerOn(true);
            } else {
                setSpeakerOn(false);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public ProximitySpeaker() {
        this.enabled = AppPrefs.getBoolean(KEY_ENABLED, false);
    }

    public void setListener(SpeakerListener listener) {
        // A null argument is ignored, so a set listener cannot be cleared through this method.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Keeps the choice for the next chats; setEnabled applies it.
     */
    public void saveEnabled(boolean enabled) {
        AppPrefs.putBoolean(KEY_ENABLED, enabled);
    }

    public void start() {
        audioManager = (AudioManager) AppHolder.getApplication().getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) AppHolder.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Also assigns proximitySensor, which onSensorChanged reads for its maximum range.
        if (sensorManager != null && sensorListener != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        // Only unregisters; the audio mode and speaker state stay as last set.
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    public boolean isSpeakerOn() {
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * 스피커/이어폰 모드 전환
     */
    public void setSpeakerOn(boolean on) {
        if (on) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Sets the music stream to its own current volume; flag 0 means no volume UI is shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);

        } else {
            audioManager.setSpeakerphoneOn(false);
            // API 21 and later use MODE_IN_COMMUNICATION, older versions MODE_IN_CALL; both raise
            // the voice-call stream to its maximum.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);

            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        }

        // Notified on every call, including repeats of the same value, because each sensor event
        // reapplies the mode.
        if (listener != null) {
            listener.onSpeakerChanged(on);
        }
    }
}
