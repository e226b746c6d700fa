/*
 * Coordinates voice playback and recording for a ChatFragment. attach builds a recorder that
 * writes into the voice cache directory and a proximity speaker, and registers lifecycle
 * callbacks. On pause they stop everything, on resume they re-register the shared AudioPlayer
 * listener and start the speaker, and on destroy they detach. playVoice starts or stops playback
 * depending on the fragment's current playing message, downloads the file, and plays it on the
 * main thread only while still attached and still selected. The player's completion and error
 * callbacks clear the playing message.
 */
package unnamed;

import java.io.File;
import android.support.v4.app.Fragment;

public class VoiceMessagePresenter implements ProximitySpeaker.SpeakerListener, AudioPlayer.PlaybackListener, VoiceRecorder.Listener {

    boolean attached;

    ChatFragment fragment;

    VoiceRecorder recorder;

    ProximitySpeaker speaker;

    public VoiceMessagePresenter(ChatFragment fragment) {
        attach(fragment);
    }

    /**
     * Each attach runs init again, which creates a new recorder and speaker and adds another
     * lifecycle callback.
     */
    public void attach(ChatFragment fragment) {
        attached = true;
        this.fragment = fragment;
        init();
    }

    public void detach() {
        attached = false;
        fragment = null;
    }

    private void init() {
        recorder = new VoiceRecorder();
        recorder.setOutputDir(DiskCache.getInstance().getVoiceDir().getAbsolutePath());
        recorder.setListener(this);

        speaker = new ProximitySpeaker();
        speaker.setListener(this);

        fragment.getLifecycleDispatcher().addCallback(new LifecycleDispatcher.EmptyLifecycleCallback() {
            @Override
            public void onPause(Fragment view) {
                // The playing marker is cleared first, then the recorder, the player and the
                // speaker are stopped; the player is also released.
                fragment.setPlayingMessage(null);
                recorder.stop();
                AudioPlayer.getInstance().stop();
                AudioPlayer.getInstance().release();
                speaker.stop();
            }

            @Override
            public void onResume(Fragment view) {
                // AudioPlayer is a shared instance, so this presenter sets itself as its listener
                // again on every resume.
                AudioPlayer.getInstance().setListener(VoiceMessagePresenter.this);
                speaker.start();
            }

            @Override
            public void onDestroy(Fragment view) {
                VoiceMessagePresenter.this.detach();
            }
        });
    }

    public void playVoice(final ChatMessage message) {
        // The comparison is by reference: tapping the message that is already playing stops it,
        // and any other object counts as a new selection.
        if (fragment.getExtras() == message) {
            fragment.setPlayingMessage(null); // 点击了同一条消息
            AudioPlayer.getInstance().stop();
            return;
        }
        fragment.setPlayingMessage(message);
        DownloadRequest request = new DownloadRequest(message.getVoice().getFilePath(), message.getVoice().getTag());
        DownloadManager2.getInstance().download(request, new DownloadManager2.DownloadCallback() {
            @Override
            public void onSuccess(final File file) {
                // attached is checked on the download callback's thread and again after posting,
                // because detach can happen in between.
                if (!attached) {
                    return;
                }

                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!attached) {
                            return;
                        }

                        // The user may have picked another message while the download ran; the
                        // finished file is then dropped.
                        if (fragment.getExtras() != message) {
                            return;
                        }

                        AudioPlayer.getInstance().play(AppHolder.getApplication(), file.getPath());
                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                if (!attached) {
                    return;
                }

                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!attached) {
                            return;
                        }

                        if (fragment.getExtras() != message) {
                            return;
                        }
                        // A failed download clears the playing marker and shows the error only
                        // while this message is still the selected one.
                        fragment.setPlayingMessage(null);
                        ErrorUtil.showError(e);
                    }
                });
            }
        });
    }

    public boolean isProximityEnabled() {
        return speaker.isEnabled();
    }

    public void toggleProximity() {
        // Flips the current setting, saves it, and then applies it to the running speaker.
        boolean sensorOpen = !speaker.isEnabled();
        speaker.saveEnabled(sensorOpen);
        speaker.setEnabled(sensorOpen);
    }

    @Override
    public void onCompletion2() {
        fragment.setPlayingMessage(null);
    }

    @Override
    public void onError3() {
        fragment.setPlayingMessage(null);
    }

    @Override
    public void onPrepared2() {
        fragment.showVoiceHint();
    }

    @Override
    public void onSpeakerChanged(boolean cancel) {
        // When the speaker changes during playback, playback is resumed; the cancel argument is
        // not read.
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().resume();
        }
    }

    public void startRecording() {
        // Audio focus is taken before recording starts and given up in stopRecording before the
        // recorder stops.
        AudioPlayer.requestAudioFocus();
        recorder.start();
    }

    public void stopRecording() {
        AudioPlayer.abandonAudioFocus();
        recorder.stop();
    }

    public VoiceRecorder getRecorder() {
        return recorder;
    }

    @Override
    public void onRecordError(Throwable throwable) {

    }

    @Override
    public void onRecordStart() {

    }
}
