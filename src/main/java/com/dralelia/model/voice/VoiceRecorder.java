package com.dralelia.model.voice;

import android.content.Context;
import android.media.MediaRecorder;

import com.dralelia.control.util2.VoiceResultListener;

import java.io.File;

/**
 * Records the microphone to a file in the app's cache while the user holds the voice button.
 * Stopping hands the file's path to the listener, or "" when nothing was recorded.
 */
public class VoiceRecorder {
    private final Context context;
    private final VoiceResultListener listener;
    private MediaRecorder recorder;
    private File outputFile;

    public <T extends Context & VoiceResultListener> VoiceRecorder(T owner) {
        this.context = owner;
        this.listener = owner;
    }

    public void startRecord() {
        // Stops and releases any recording still running first, so a second press never leaves an
        // old MediaRecorder holding the microphone.
        stopRecorder();
        outputFile = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            outputFile = null;
        }
    }

    public void stopRecord() {
        boolean recorded = stopRecorder();
        // recorded is true only when a recorder existed, and a recorder exists only after a
        // successful start, which also set outputFile.
        listener.onResult(recorded ? outputFile.getAbsolutePath() : "");
    }

    private boolean stopRecorder() {
        if (recorder == null) {
            return false;
        }
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (Exception e) {
            // stop fails when nothing was captured
            recorded = false;
        }
        // Released even when stop failed, so a recorder is never reused after an error.
        recorder.release();
        recorder = null;
        return recorded;
    }
}
