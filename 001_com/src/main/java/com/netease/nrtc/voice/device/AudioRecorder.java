package com.netease.nrtc.voice.device;

import com.netease.yunxin.base.trace.Trace;

/**
 * Base for recorder implementations. The mute state is static, so it applies to every recorder in
 * the process.
 */
public abstract class AudioRecorder {
    /**
     * Volatile so a mute set on one thread is seen by capture threads without locking.
     */
    protected static volatile boolean microphoneMuted = false;

    /**
     * Only stores the flag and always returns 0; recorders read the flag to apply the mute.
     */
    public static int setMicrophoneMute2(boolean enable) {
        Trace.i("IAudioRecorder", "setMicrophoneMute(" + enable + ")");
        microphoneMuted = enable;
        return 0;
    }

    public static boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    /**
     * Prepare for recording.
     */
    public abstract boolean init(int sampleRateInHz, int channels, int bitsPerSample);

    /**
     * Start the recorder.
     */
    public abstract void start();

    /**
     * Read one frame from the recorder.
     */
    public abstract int readFrame(byte[] bytes, int length, int sampleRateInHz, int channels, int bitsPerSample, boolean talking);

    /**
     * The callback used to get audio data from the recorder.
     */
    public interface AudioDataCallback {
        int onAudioData(byte[] data, int sampleRateInHz, int channels, int bitsPerSample, long timeStampsMs);
    }

    /**
     * The callback used to notify the recorder events.
     */
    public interface AudioRecorderListener {
        void onWarning(String name);

        void onError(String name);

        void onStarted();

        void onStopped();

        void onRestarted();
    }
}
