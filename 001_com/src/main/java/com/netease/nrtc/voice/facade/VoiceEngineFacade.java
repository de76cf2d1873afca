/*
 * Builds an AudioCodec from call settings and the current network type, and passes audio-effect
 * switches on to AudioEffectsPolicy. It also chooses a voice stream type number: a configuration
 * override when that is enabled, otherwise a value based on headset use and on whether the network
 * type equals 1. It keeps no state of its own.
 */
package com.netease.nrtc.voice.facade;

import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.engine.rawapi.ValueParser;
import com.netease.nrtc.utility.NetworkUtil2;
import com.netease.nrtc.voice.codecinst.AudioCodec;
import com.netease.nrtc.voice.device.AudioEffectsPolicy;

public class VoiceEngineFacade {

    public static final int[] SUPPORTED_SAMPLE_RATES = {8000, 16000, 32000, 44100, 48000};
    public static final int[] SUPPORTED_CHANNEL_COUNTS = {1, 2};

    /**
     * A positive frameDuration is rounded by the codec's own factory, and zero or less selects the
     * codec's default frame. An unknown codec type falls back to iLBC at 60 ms, so the result is
     * never null. For example Opus with frameDuration 0 and fullBand true gives a 20 ms, 48 kHz
     * codec with 960-sample frames.
     */
    public static AudioCodec createCodec(int codecType, int frameDuration, int bitrate,
                                         boolean fullBand, boolean stereo, boolean fec, boolean dtx) {
        AudioCodec codec = null;
        if (frameDuration > 0) {
            codec = AudioCodec.createCodec(codecType, frameDuration, fullBand, stereo);
        } else {
            codec = AudioCodec.createCodecDefaultFrame(codecType, fullBand, stereo);
        }
        if (codec == null) {
            codec = AudioCodec.createDefaultCodec();
        }
        // These caller values replace whatever the factory set, including the Opus bitrate that
        // was chosen from the sample rate.
        codec.bitrate = bitrate;
        codec.enableFec = fec;
        codec.enableDtx = dtx;
        // Network type 1 gives AUTO, 2 gives HIGH_FI and any other value gives STANDARD; the
        // global forceAutoAudioProfile flag then overrides the result to AUTO.
        switch (NetworkUtil2.getNetworkType()) {
        case 1:
            codec.audioProfile = AudioCodec.AUDIO_PROFILE_AUTO;
            break;
        case 2:
            codec.audioProfile = AudioCodec.AUDIO_PROFILE_HIGH_FI;
            break;
        default:
            codec.audioProfile = AudioCodec.AUDIO_PROFILE_STANDARD;
            break;
        }
        if (EngineConfig2.forceAutoAudioProfile) {
            codec.audioProfile = AudioCodec.AUDIO_PROFILE_AUTO;
        }
        return codec;
    }

    /**
     * Each setter and getter below holds no state and does no checks; its effect is that of the
     * AudioEffectsPolicy method it calls, for example setMute reaches setNsEnabled and
     * setSpeakerphone reaches setSoftwareNs.
     */
    public static void setRecordMode(int mode) {
        AudioEffectsPolicy.setAgcMode(mode);
    }

    public static void setNoiseSuppression(boolean enable) {
        AudioEffectsPolicy.setSoftwareAec(enable);
    }

    public static void setPlayMode(int mode) {
        AudioEffectsPolicy.setFarAgcMode(mode);
    }

    public static boolean isNoiseSuppression() {
        return AudioEffectsPolicy.isSoftwareAec();
    }

    public static void setSpeakerphone(boolean on) {
        AudioEffectsPolicy.setSoftwareNs(on);
    }

    public static boolean isSpeakerphoneOn() {
        return AudioEffectsPolicy.isSoftwareNs();
    }

    public static void setAutoGainControl(boolean enable) {
        AudioEffectsPolicy.setSoftwareAgc(enable);
    }

    public static boolean isAutoGainControl() {
        return AudioEffectsPolicy.isSoftwareAgc();
    }

    public static void setEchoCancellation(boolean enable) {
        AudioEffectsPolicy.setAecEnabled(enable);
    }

    public static boolean isEchoCancellation() {
        return AudioEffectsPolicy.isAecEnabled();
    }

    public static void setMute(boolean mute) {
        AudioEffectsPolicy.setNsEnabled(mute);
    }

    public static boolean isMuted() {
        return AudioEffectsPolicy.isNsEnabled();
    }

    public static void setVoiceActivity(boolean active) {
        AudioEffectsPolicy.setAgcEnabled(active);
    }

    public static boolean isVoiceActivity() {
        return AudioEffectsPolicy.isAgcEnabled();
    }

    public static void setLoopback(boolean enable) {
        AudioEffectsPolicy.setFarAgcEnabled(enable);
    }

    /**
     * An enabled AUDIO_CODEC config value, parsed from its raw string, wins outright. Otherwise a
     * headset gives 5 when the network type is 1 and 4 for any other type, and without a headset
     * the result is 5432 for type 1 and 4532 otherwise.
     */
    public static int getVoiceStreamType(boolean headset) {
        if (CompatFacade.isEnabled(ConfigKeys.AUDIO_CODEC)) {
            return ValueParser.parseInt((String) CompatFacade.getRaw(ConfigKeys.AUDIO_CODEC));
        }
        if (headset) {
            if (NetworkUtil2.getNetworkType() != 1) {
                return 4;
            }
            return 5;
        }
        if (NetworkUtil2.getNetworkType() != 1) {
            return Integer.parseInt("4532");
        }
        return Integer.parseInt("5432");
    }

    /**
     * Same rules as getVoiceStreamType, except that without a headset the result is 4532 whatever
     * the network type.
     */
    public static int getVoiceStreamTypeFallback(boolean headset) {
        if (CompatFacade.isEnabled(ConfigKeys.AUDIO_CODEC)) {
            return ValueParser.parseInt((String) CompatFacade.getRaw(ConfigKeys.AUDIO_CODEC));
        }
        if (headset) {
            if (NetworkUtil2.getNetworkType() != 1) {
                return 4;
            }
            return 5;
        }
        if (NetworkUtil2.getNetworkType() != 1) {
            return Integer.parseInt("4532");
        }
        return Integer.parseInt("4532");
    }
}
