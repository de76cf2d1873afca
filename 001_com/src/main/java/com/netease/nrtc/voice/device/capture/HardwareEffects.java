package com.netease.nrtc.voice.device.capture;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

/**
 * The platform's own echo canceller, noise suppressor and gain control on a recorder's audio
 * session, each as set and only where the device has it.
 */
public class HardwareEffects {

    private boolean aecEnabled;
    private boolean nsEnabled;
    private boolean agcEnabled;

    private AudioEffect aec;
    private AudioEffect ns;
    private AudioEffect agc;

    public static HardwareEffects create() {
        return new HardwareEffects();
    }

    public void setAecEnabled(boolean enabled) {
        aecEnabled = enabled;
    }

    public void setNsEnabled(boolean enabled) {
        nsEnabled = enabled;
    }

    public void setAgcEnabled(boolean enabled) {
        agcEnabled = enabled;
    }

    /** Creates and turns on the effects set, on the audio session. */
    public void enable(int audioSessionId) {
        release();
        if (aecEnabled && AcousticEchoCanceler.isAvailable()) {
            aec = turnOn(AcousticEchoCanceler.create(audioSessionId));
        }
        if (nsEnabled && NoiseSuppressor.isAvailable()) {
            ns = turnOn(NoiseSuppressor.create(audioSessionId));
        }
        if (agcEnabled && AutomaticGainControl.isAvailable()) {
            agc = turnOn(AutomaticGainControl.create(audioSessionId));
        }
    }

    public void release() {
        for (AudioEffect effect : new AudioEffect[]{aec, ns, agc}) {
            if (effect != null) {
                effect.release();
            }
        }
        aec = null;
        ns = null;
        agc = null;
    }

    private static AudioEffect turnOn(AudioEffect effect) {
        if (effect != null) {
            effect.setEnabled(true);
        }
        return effect;
    }
}
