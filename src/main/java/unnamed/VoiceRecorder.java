package unnamed;

import android.media.MediaRecorder;

import java.io.File;

/**
 * Records one voice message at a time into an AMR file in the output directory.
 */
public class VoiceRecorder {

    public interface Listener {
        void onRecordStart();

        void onRecordError(Throwable throwable);
    }

    private String outputDir;
    private Listener listener;
    private MediaRecorder mediaRecorder;
    private String filePath;

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A start while recording stops the running recording first.
     */
    public void start() {
        stop();
        File dir = new File(outputDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        filePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            if (listener != null) {
                listener.onRecordStart();
            }
        } catch (Exception e) {
            release();
            if (listener != null) {
                listener.onRecordError(e);
            }
        }
    }

    public void stop() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped right after start: nothing was recorded
        }
        release();
    }

    private void release() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public boolean isRecording() {
        return mediaRecorder != null;
    }

    /**
     * The file of the last recording.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * The loudest amplitude since the last call, 0 when not recording.
     */
    public int getVolumeLevel() {
        if (mediaRecorder == null) {
            return 0;
        }
        try {
            return mediaRecorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
