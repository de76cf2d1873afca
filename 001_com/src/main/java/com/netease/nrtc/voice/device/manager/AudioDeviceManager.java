/*
 * A single shared instance holds the call's audio route. start() saves the platform mode and
 * speakerphone state, switches to communication mode and routes to the mode's default device.
 * Every later choice of device goes through route(), which sets the speakerphone flag and tells
 * the listener. reset() restores the saved state and drops the listener.
 */
package com.netease.nrtc.voice.device.manager;

import android.content.Context;
import android.media.AudioManager;

import com.netease.yunxin.base.trace.Trace;

import java.util.HashSet;
import java.util.Set;

/**
 * The call's audio route on the platform's AudioManager: communication mode while a call runs,
 * the speakerphone (device 0) or the earpiece (device 2), and the listener told of the output each
 * time it changes (and at start), with the devices there are.
 */
public class AudioDeviceManager {
    public static final int DEVICE_SPEAKER = 0;
    public static final int DEVICE_EARPIECE = 2;

    public interface AudioDeviceListener {
        void onAudioDeviceStateChanged(int device, int mode, Set<Integer> devices, boolean outputProhibited);
    }

    private static AudioDeviceManager instance;

    private final AudioManager audioManager;
    private AudioDeviceListener listener;
    private int audioMode;
    /**
     * The mode and speakerphone state from before the call; they are taken only by the first
     * start() after a reset, so reset() puts back what was there before the call.
     */
    private int savedMode = AudioManager.MODE_NORMAL;
    private boolean savedSpeaker;
    private boolean proximityEnabled;
    /**
     * -1 means nothing has been routed yet; reset() sets it back to -1.
     */
    private int output = -1;
    private boolean started;

    private AudioDeviceManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized AudioDeviceManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, since this instance lives as long as the process.
            instance = new AudioDeviceManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * mode 0 is a video call (speakerphone by default), 2 a voice call (earpiece).
     */
    public synchronized void start(int mode, boolean proximity, AudioDeviceListener listener) {
        this.listener = listener;
        this.audioMode = mode;
        this.proximityEnabled = proximity;
        // A second start() while started replaces the listener, mode and proximity flag but keeps
        // the first saved state and leaves the mode alone.
        if (!started && audioManager != null) {
            savedMode = audioManager.getMode();
            savedSpeaker = audioManager.isSpeakerphoneOn();
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        started = true;
        // first is true so the listener hears the route even when output already equals the
        // default device.
        route(mode == 0 ? DEVICE_SPEAKER : DEVICE_EARPIECE, true);
    }

    public synchronized void setAudioMode(int mode) {
        // This does not reroute; it changes the default used by selectDevice(-1) and the mode
        // passed to the listener.
        this.audioMode = mode;
    }

    public synchronized void setSpeakerphoneOn(boolean on) {
        route(on ? DEVICE_SPEAKER : DEVICE_EARPIECE, false);
    }

    public synchronized void setPlayoutDevice(int device) {
        route(device, false);
    }

    /**
     * -1 goes back to the mode's default device.
     */
    public synchronized void selectDevice(int device) {
        // For example, audioMode 2 and device -1 route to the earpiece (2), and audioMode 0 with
        // -1 routes to the speaker (0).
        route(device == -1 ? (audioMode == 0 ? DEVICE_SPEAKER : DEVICE_EARPIECE) : device, false);
    }

    public synchronized void setProximityEnabled(boolean enabled) {
        this.proximityEnabled = enabled;
    }

    public synchronized int getAudioOutput() {
        return output;
    }

    public synchronized void reset() {
        // Without a start, only the listener and output are cleared and the platform state is left
        // as it is.
        if (started && audioManager != null) {
            audioManager.setSpeakerphoneOn(savedSpeaker);
            audioManager.setMode(savedMode);
        }
        started = false;
        listener = null;
        output = -1;
    }

    private void route(int device, boolean first) {
        if (audioManager != null) {
            // Only device 0 turns the speakerphone on; the earpiece and any other value turn it
            // off.
            audioManager.setSpeakerphoneOn(device == DEVICE_SPEAKER);
        }
        // This compares with the previous output before it is overwritten.
        boolean changed = output != device;
        output = device;
        Trace.i("AudioDeviceManager", "audio device -> " + device + ", proximity " + proximityEnabled);
        // Setting the same device twice sets the speakerphone again but calls the listener only
        // once, unless it is the first route of a start.
        if ((changed || first) && listener != null) {
            // The device set is built fresh for each call and holds the speaker and earpiece, and
            // output is never reported as prohibited.
            Set<Integer> devices = new HashSet<>();
            devices.add(DEVICE_SPEAKER);
            devices.add(DEVICE_EARPIECE);
            listener.onAudioDeviceStateChanged(device, audioMode, devices, false);
        }
    }
}
