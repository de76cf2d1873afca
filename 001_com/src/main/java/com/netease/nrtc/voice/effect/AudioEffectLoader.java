package com.netease.nrtc.voice.effect;

import android.util.SparseArray;

import com.netease.nrtc.voice.VoiceCallback;
import com.netease.yunxin.base.trace.Trace;

import java.io.File;

/**
 * The audio effects preloaded by id: an effect is its file, checked when preloaded; the owner hears
 * of each preload (0 loaded, -1 no such file).
 */
public class AudioEffectLoader {
    private final VoiceCallback owner;
    private final SparseArray<String> effects = new SparseArray<>();

    private AudioEffectLoader(VoiceCallback owner) {
        this.owner = owner;
    }

    public static AudioEffectLoader create(VoiceCallback owner) {
        return new AudioEffectLoader(owner);
    }

    public void preload(int id, String path) {
        int result = path != null && new File(path).isFile() ? 0 : -1;
        synchronized (effects) {
            if (result == 0) {
                effects.put(id, path);
            }
        }
        Trace.i("AudioEffectLoader", "preload " + id + " -> " + result);
        owner.onAudioEffectPreload(id, result);
    }

    public String get(int id) {
        synchronized (effects) {
            return effects.get(id);
        }
    }

    public void release() {
        synchronized (effects) {
            effects.clear();
        }
    }
}
