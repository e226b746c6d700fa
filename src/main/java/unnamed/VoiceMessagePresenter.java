package unnamed;

import java.io.File;
import android.support.v4.app.Fragment;

/**
 * Links a chat fragment to voice recording, voice playback and the proximity speaker switch. All
 * state is dropped on the fragment's pause and destroy.
 */
public class VoiceMessagePresenter implements ProximitySpeaker.SpeakerListener, AudioPlayer.PlaybackListener, Recorder.Listener {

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

    /**
     * Download callbacks check attached before touching the fragment, because it is null after
     * this call.
     */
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

        // Pause stops recording and playback, releases the shared player and unregisters the
        // sensor. Resume only restores the player listener and the sensor.
        fragment.getLifecycleDispatcher().addCallback(new LifecycleDispatcher.EmptyLifecycleCallback() {
            @Override
            public void onFragmentPause(Fragment view) {
                fragment.setPlayingMessage(null);
                recorder.stop();
                AudioPlayer.getInstance().stop();
                AudioPlayer.getInstance().release();
                speaker.unregister();
            }

            @Override
            public void onFragmentResume(Fragment view) {
                AudioPlayer.getInstance().setListener(VoiceMessagePresenter.this);
                speaker.register();
            }

            @Override
            public void onFragmentDestroy(Fragment view) {
                VoiceMessagePresenter.this.detach();
            }
        });
    }

    public void playVoice(final DirectMessage message) {
        // The fragment's extras hold the message now playing, compared by reference. Tapping that
        // same message stops playback.
        if (fragment.getExtras() == message) {
            fragment.setPlayingMessage(null); // 点击了同一条消息
            AudioPlayer.getInstance().stop();
            return;
        }
        fragment.setPlayingMessage(message);
        DownloadRequest request = new DownloadRequest(message.getVoice().getUrl(), message.getVoice().getFileName());
        DownloadManager2.getInstance().download(request, new DownloadManager2.DownloadCallback() {
            @Override
            public void onSuccess(final File file) {
                // Checked here and again on the main thread, because detach can happen between the
                // two.
                if (!attached) {
                    return;
                }

                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!attached) {
                            return;
                        }

                        // If another message was tapped during the download, this file is not
                        // played.
                        if (fragment.getExtras() != message) {
                            return;
                        }

                        AudioPlayer.getInstance().play(AppHolder.getContext(), file.getPath());
                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                if (!attached) {
                    return;
                }

                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!attached) {
                            return;
                        }

                        if (fragment.getExtras() != message) {
                            return;
                        }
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

    /**
     * The new state is both persisted and applied at once.
     */
    public void toggleProximity() {
        boolean sensorOpen = !speaker.isEnabled();
        speaker.saveEnabled(sensorOpen);
        speaker.setEnabled(sensorOpen);
    }

    @Override
    public void onPlayComplete() {
        fragment.setPlayingMessage(null);
    }

    @Override
    public void onPlayError() {
        fragment.setPlayingMessage(null);
    }

    @Override
    public void onPlayStart() {
        fragment.refreshPlayState();
    }

    @Override
    public void onSpeakerChanged(boolean cancel) {
        // Replays only if something is playing, so the sound moves to the new output.
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().replay();
        }
    }

    /**
     * Audio focus is taken before recording starts and given up before it stops.
     */
    public void startRecording() {
        AudioPlayer.requestFocus();
        recorder.start();
    }

    public void stopRecording() {
        AudioPlayer.abandonFocus();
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
