/*
 * Captures 16-bit PCM from the microphone on a dedicated thread in 10 ms frames and pushes each
 * frame to the data callback. init builds and starts an AudioRecord, attaches routing logging and
 * hardware effects, then launches the capture thread and a UI-thread watchdog; start tears all of
 * that down again. The capture thread and the watchdog share a synchronized counter of delivered
 * frames, which the watchdog drains every 2 s to detect a stalled recorder. Errors at init, start
 * and run time are logged with a dump of audio state and forwarded to the listener.
 */
package com.netease.nrtc.voice.device.capture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioRouting.OnRoutingChangedListener;
import android.media.MicrophoneInfo;
import android.os.Process;
import android.os.SystemClock;

import com.netease.nrtc.voice.device.AudioDeviceLogger;
import com.netease.nrtc.voice.device.AudioEffectsPolicy;
import com.netease.nrtc.voice.device.AudioRecorder;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Compatibility;
import com.netease.yunxin.base.utils.SystemPermissionUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class AudioRecordSource extends AudioRecorder {

    private Context context;
    private final AudioRecorderListener listener;
    private final AudioDataCallback dataCallback;
    // Silent frame copied over captured data while the microphone is muted.
    private byte[] zeroBuffer;
    /**
     * Set only on Nougat and later, and released together with the AudioRecord.
     */
    private OnRoutingChangedListener routingListener;
    private AudioRecord audioRecord;
    /**
     * Non-null between a successful init and the next start call.
     */
    private CaptureThread captureThread;
    /**
     * Reused for every read, so dataCallback receives the same array each frame, overwritten by
     * the following read.
     */
    private byte[] captureBuffer;
    private HardwareEffects hardwareEffects;

    /**
     * Incremented on the capture thread and drained on the UI thread, hence its synchronized
     * methods.
     */
    private CallbackCounter callbackCounter = new CallbackCounter();
    private static final String tag = "AudioSource";

    // Checks every 2 s that frames are still delivered; reports a freeze after more than 6 s without any.
    private final Runnable freezeWatchdog = new Runnable() {
        // Counts consecutive checks that saw no frames; any delivered frame resets it to zero.
        private int freezeTicks;

        @Override
        public void run() {
            int callbacks = callbackCounter.drainCount();
            if (callbacks == 0) {
                freezeTicks++;
                // Trace: the third empty check gives 6000, which is not above 6000, and the fourth
                // gives 8000, so a freeze is reported after four silent checks in a row, about 8
                // s, and the watchdog then stops rescheduling itself.
                if (freezeTicks * 2000 > 6000) {
                    reportFatalError("Recorder freezed.");
                    return;
                }
            } else {
                freezeTicks = 0;
            }
            // Re-posts itself to keep polling until start removes it from the UI handler.
            ThreadUtils.runOnUiThreadDelay(this, 2000L);
        }
    };

    public AudioRecordSource(Context context, AudioDataCallback dataCallback, AudioRecorderListener listener) {
        Trace.i(tag, "Audio source use RtcAudioRecorder");
        this.context = context;
        this.dataCallback = dataCallback;
        this.listener = listener;
        // Effects are created once here and reused across init calls; a null value skips every
        // effects step.
        this.hardwareEffects = HardwareEffects.create();
    }

    private int toChannelConfig(int channels) {
        // Only a value of exactly 1 gives mono; 2 and any other count, including 0, map to stereo.
        return channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
    }

    @SuppressLint("NewApi")
    private void createAudioRecord(int audioSource, int sampleRate, int channelConfig, int audioFormat, int bufferSizeInBytes)
            throws IllegalArgumentException, UnsupportedOperationException {
        // The Builder path is used on API 23 and later, and older releases fall back to the legacy
        // constructor; exceptions from either are left for initRecording to catch.
        if (Compatibility.runningOnMarshmallowOrHigher()) {
            audioRecord = new AudioRecord.Builder()
                    .setAudioSource(audioSource)
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(audioFormat)
                            .setSampleRate(sampleRate)
                            .setChannelMask(channelConfig)
                            .build())
                    .setBufferSizeInBytes(bufferSizeInBytes)
                    .build();
        } else {
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSizeInBytes);
        }
    }

    /**
     * Logs, dumps the current audio device state, then forwards the message to the listener's
     * onError.
     */
    private void reportInitError(String errorMessage) {
        Trace.e(tag, -99998L, "Init recording error: " + errorMessage);
        AudioDeviceLogger.logAudioState(tag);
        if (listener != null) {
            listener.onError(errorMessage);
        }
    }

    @SuppressLint("NewApi")
    private int initRecording(int audioSource, int sampleRate, int channels) {
        Trace.i(tag, -99998L, "init (audioSource=" + audioSource
                + ", sampleRate=" + sampleRate + ", channels=" + channels + ")");

        // Returns -1 before touching any buffers when record permission is missing.
        if (!SystemPermissionUtils.checkAudioPermission(this.context)) {
            Trace.e(tag, -99998L, "init err , No audio record permission!!");
            return -1;
        }
        // A leftover instance is released first so only one AudioRecord is held at a time.
        if (audioRecord != null) {
            releaseAudioRecord();
            Trace.w(tag, -99998L, "InitRecording called twice without StopRecording()");
        }

        // Two bytes per 16-bit sample; e.g. 48000 Hz stereo gives 2 * 2 * 480 = 1920 bytes per 10
        // ms frame.
        final int bytesPer10ms = channels * 2 * (sampleRate / 100);
        captureBuffer = new byte[bytesPer10ms];
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bytesPer10ms);
        Trace.d(tag, -99998L, "byteBuffer.capacity: " + byteBuffer.capacity());
        // Sized from the direct buffer's capacity, which equals bytesPer10ms, so it matches
        // captureBuffer and the mute copy in the capture loop stays in bounds.
        zeroBuffer = new byte[byteBuffer.capacity()];
        Arrays.fill(zeroBuffer, (byte) 0);

        final int channelConfig = toChannelConfig(channels);
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize signals unsupported parameters with these negative codes instead of
        // throwing.
        if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Trace.e(tag, -99998L, "AudioRecord get mini buffer failed: " + minBufferSize);
            return -1;
        }

        Trace.d(tag, -99998L, "AudioRecord default mini buffer: " + minBufferSize);

        // Twice the platform minimum gives headroom, but never less than one frame; e.g. a minimum
        // of 3840 with a 1920-byte frame gives 7680.
        final int bufferSizeInBytes = Math.max(2 * minBufferSize, captureBuffer.length);
        Trace.d(tag, -99998L, "bufferSizeInBytes: " + minBufferSize);
        try {
            createAudioRecord(audioSource, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
        } catch (IllegalArgumentException | UnsupportedOperationException ex) {
            releaseAudioRecord();
            Trace.e(tag, -99998L, ex.getMessage());
            return -1;
        }
        // A constructor can return without throwing yet leave the instance uninitialized, so the
        // state is checked before use.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Trace.e(tag, -99998L, "Failed to create a new AudioRecord instance");
            releaseAudioRecord();
            return -1;
        }
        if (Compatibility.runningOnNougatOrHigher()) {
            routingListener = new RoutingChangeListener(tag);
            audioRecord.addOnRoutingChangedListener(routingListener, null);
        }
        // The enable flags come from the policy and are set before enable attaches the effects to
        // this recorder's session id.
        if (hardwareEffects != null) {
            hardwareEffects.setAecEnabled(AudioEffectsPolicy.isAecEnabled());
            hardwareEffects.setNsEnabled(AudioEffectsPolicy.isNsEnabled());
            hardwareEffects.setAgcEnabled(AudioEffectsPolicy.isAgcEnabled());
            hardwareEffects.enable(audioRecord.getAudioSessionId());
        }
        logSessionInfo();
        logBufferSize();
        // Returns samples per channel in one 10 ms frame, e.g. 480 at 48000 Hz; init treats only a
        // positive result as success, so rates below 100 Hz count as failure.
        return sampleRate / 100;
    }

    private void reportStartError(String errorMessage) {
        Trace.e(tag, -99998L, "Start recording error: " + errorMessage);
        AudioDeviceLogger.logAudioState(tag);
        if (listener != null) {
            listener.onError(errorMessage);
        }
    }

    private void reportRuntimeError(String errorMessage) {
        Trace.e(tag, -99998L, "Run-time recording error: " + errorMessage);
        AudioDeviceLogger.logAudioState(tag);
        if (listener != null) {
            listener.onError(errorMessage);
        }
    }

    /**
     * Used by the freeze watchdog; the listener receives this message through onWarning rather
     * than onError.
     */
    private void reportFatalError(String errorMessage) {
        Trace.e(tag, -99998L, "Run-time recording error: " + errorMessage);
        AudioDeviceLogger.logAudioState(tag);
        if (listener != null) {
            listener.onWarning(errorMessage);
        }
    }

    private void logSessionInfo() {
        int sessionId = audioRecord.getAudioSessionId();
        int channels = audioRecord.getChannelCount();
        int sampleRate = audioRecord.getSampleRate();
        Trace.i(tag, -99998L, "Session ID: " + sessionId + ", channels: " + channels + ", sample rate: " + sampleRate);
    }

    @SuppressLint("NewApi")
    private void logBufferSize() {
        try {
            // getBufferSizeInFrames requires API 23, so older releases skip this log.
            if (!Compatibility.runningOnMarshmallowOrHigher()) {
                return;
            }

            int bufferSizeInFrames = audioRecord.getBufferSizeInFrames();
            Trace.i(tag, -99998L, "Buffer size in frames: " + bufferSizeInFrames);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int readFrame(byte[] audioData, int frameNumber, int channels, int sampleRate, int frameInMs, boolean firstFrame) {
        return -700;
    }

    @Override
    public void start() {
        Trace.i(tag, -99998L, "stopRecording");
        ThreadUtils.getUiThreadHandler().removeCallbacks(freezeWatchdog);
        if (captureThread != null) {
            captureThread.requestStop();
            // A timed-out join is only logged; the thread field is cleared anyway.
            if (!ThreadUtils.joinUninterruptibly(captureThread, 500L)) {
                Trace.e(tag, "Join of AudioRecordJavaThread timed out");
                AudioDeviceLogger.logAudioState(tag);
            }
            captureThread = null;
        }
        Trace.i(tag, -99998L, "stop audioThread done");
        if (hardwareEffects != null) {
            hardwareEffects.release();
        }
        Trace.i(tag, -99998L, "stop hardwareEffects done");
        releaseAudioRecord();
        Trace.i(tag, -99998L, "stop release audio resources done");
        if (listener != null) {
            listener.onStopped();
        }
    }

    @Override
    public boolean init(int audioSource, int sampleRate, int channels) {
        Trace.i(tag, -99998L, "startRecording");

        if (audioRecord != null) {
            Trace.e(tag, "audio recorder is already running");
            return true;
        }
        if (captureThread != null) {
            // A stray thread is only asked to stop, not joined, before the new one is created.
            captureThread.requestStop();
            Trace.e(tag, "audio thread is already running");
        }
        if (listener != null) {
            listener.onStarted();
        }

        boolean initOk = initRecording(audioSource, sampleRate, channels) > 0;
        if (!initOk) {
            reportInitError("init audio recorder error");
            return false;
        }
        try {
            // On either start failure below, effects and the recorder are released so a later init
            // begins from scratch.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            String msg = "AudioRecord.startRecording failed: " + e.getMessage();
            Trace.e(tag, -99998L, msg);
            if (hardwareEffects != null) {
                hardwareEffects.release();
            }
            releaseAudioRecord();
            reportStartError("start audio recorder error");
            return false;
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            Trace.e(tag, "audio recoding state error");
            if (hardwareEffects != null) {
                hardwareEffects.release();
            }
            releaseAudioRecord();
            reportStartError("audio recoding state error");
            return false;
        }
        // Started only after recording is confirmed, since its run method exits with an error when
        // the state is not RECORDING.
        captureThread = new CaptureThread("nrtc_audio_source");
        captureThread.start();
        if (listener != null) {
            listener.onRestarted();
        }

        // The first watchdog check comes 2 s after a successful start.
        ThreadUtils.runOnUiThreadDelay(freezeWatchdog, 2000L);
        return true;
    }

    private void releaseAudioRecord() {
        if (audioRecord != null) {
            // routingListener is non-null only when it was added on Nougat or later, which keeps
            // removal paired with addition.
            if (Compatibility.runningOnMarshmallowOrHigher() && routingListener != null) {
                audioRecord.removeOnRoutingChangedListener(routingListener);
                routingListener = null;
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Loops blocking reads of one 10 ms frame until requestStop clears running or a read reports
     * an invalid operation, then stops the recorder on its own thread.
     */
    private class CaptureThread extends Thread {

        /**
         * volatile so a stop requested from another thread is seen by the read loop.
         */
        private volatile boolean running = true;

        CaptureThread(String name) {
            super(name);
        }

        void requestStop() {
            Trace.i(tag, -99998L, "stop audio capture thread!");
            running = false;
        }

        @Override
        public void run() {
            // Urgent-audio priority lowers the chance that the read loop falls behind the
            // hardware.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            Trace.i(tag, -99998L, "run audio capture thread " + ThreadUtils.getThreadInfo());
            // Read once into a local so the loop keeps using this instance even if
            // releaseAudioRecord later sets the field to null.
            final AudioRecord audioRecord = AudioRecordSource.this.audioRecord;
            if (audioRecord == null) {
                Trace.e(tag, -99998L, "final audioRecord is null.");
                reportRuntimeError("audio record is null");
                return;
            }
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                Trace.e(tag, -99998L, " audio record thread exit, audio recording state error!");
                reportRuntimeError("audio record state error");
                return;
            }
            if (Compatibility.runningOnMarshmallowOrHigher()) {
                AudioDeviceInfo audioDeviceInfo = audioRecord.getRoutedDevice();
                if (audioDeviceInfo != null) {
                    Trace.i(tag, -99998L, "Routed device: " + AudioDeviceLogger.describeDevice(audioDeviceInfo));
                }
            }
            if (Compatibility.runningOnPieOrHigher()) {
                // Listing microphones is diagnostic only; any failure is printed and capture
                // continues.
                try {
                    List<MicrophoneInfo> info = audioRecord.getActiveMicrophones();
                    Trace.i(tag, "Active Microphone: ");
                    for (MicrophoneInfo microphoneInfo : info) {
                        Trace.i(tag, "  " + AudioDeviceLogger.describeMicrophone(microphoneInfo));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            while (running) {
                int bytesRead = audioRecord.read(captureBuffer, 0, captureBuffer.length);
                // A stop requested while read was blocked drops this frame rather than delivering
                // it after shutdown began.
                if (!running) {
                    break;
                }
                // Short reads and other negative codes are skipped; only ERROR_INVALID_OPERATION
                // ends the loop.
                if (bytesRead == captureBuffer.length) {
                    // Taken right after the read completes, in milliseconds since boot.
                    final long captureTime = SystemClock.elapsedRealtime();
                    // Muted frames are still delivered as silence so downstream timing and the
                    // watchdog keep running.
                    if (AudioRecorder.isMicrophoneMuted()) {
                        System.arraycopy(zeroBuffer, 0, captureBuffer, 0, captureBuffer.length);
                    }
                    if (dataCallback != null) {
                        dataCallback.onAudioData(captureBuffer, bytesRead, audioRecord.getSampleRate(), audioRecord.getChannelCount(), captureTime);
                    }
                    // Counted even when muted or with no callback, so the watchdog measures reads,
                    // not consumers.
                    callbackCounter.increment();
                } else if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION) {
                    running = false;
                    reportRuntimeError("audio record read data error");
                }
            }
            // Stop runs on this thread once the loop ends; failures are only logged.
            try {
                audioRecord.stop();
            } catch (Exception e) {
                String msg = "AudioRecord.stop failed: " + e.getMessage();
                Trace.e(tag, -99998L, msg);
            }
        }
    }

    /**
     * Plain int guarded by the object lock; drainCount returns the total since the previous drain
     * and resets it, e.g. about 200 after 2 s of 10 ms frames.
     */
    private static class CallbackCounter {

        private int count = 0;

        synchronized void increment() {
            count++;
        }

        synchronized int drainCount() {
            int current = count;
            count = 0;
            return current;
        }
    }
}
