/*
 * Builds the AudioRecorder implementation selected by the softwareAEC flag. The callback and
 * listener go to whichever recorder is built, and only the AudioRecordSource path receives the
 * Context.
 */
package com.netease.nrtc.voice.device;

import android.content.Context;

import com.netease.nrtc.voice.device.capture.AudioRecordSource;
import com.netease.nrtc.voice.device.capture.SoftwareAudioRecorder;

/**
 * Factory class to create audio record.
 */

public class AudioRecorderFactory {
    public static AudioRecorder create(Context context,
                                       AudioRecorder.AudioDataCallback callback,
                                       AudioRecorder.AudioRecorderListener listener,
                                       boolean softwareAEC) {
        AudioRecorder recorder;
        // The flag is used as passed; this factory does not consult AudioEffectsPolicy itself.
        if (softwareAEC) {
            recorder = new SoftwareAudioRecorder(callback, listener);
        } else {
            recorder = new AudioRecordSource(context, callback, listener);
        }
        return recorder;
    }
}
