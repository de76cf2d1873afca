package com.netease.nrtc.voice.device.mode;

import android.media.AudioManager;
import android.media.MediaRecorder;

import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;

/**
 * The stream the engine plays out on and the source it records from: the compat config's values
 * where their keys are enabled, else the voice-call stream and the voice-communication source.
 */
public class AudioModeSettings {

    public static int getPlayoutStreamType() {
        return CompatFacade.isEnabled(ConfigKeys.PLAYOUT_STREAM_TYPE) ?
                CompatFacade.getInt(ConfigKeys.PLAYOUT_STREAM_TYPE, AudioManager.STREAM_VOICE_CALL) :
                AudioManager.STREAM_VOICE_CALL;
    }

    public static int getRecordAudioSource() {
        return CompatFacade.isEnabled(ConfigKeys.RECORDER_SOURCE) ?
                CompatFacade.getInt(ConfigKeys.RECORDER_SOURCE, MediaRecorder.AudioSource.VOICE_COMMUNICATION) :
                MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    }
}
