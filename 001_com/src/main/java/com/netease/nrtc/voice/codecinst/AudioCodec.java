/*
 * Holds one audio encoder setting as public fields and maps a codec-type constant to one of four
 * subclasses. The defaults describe Opus at 16 kHz mono and 32 kbps with a 480-sample (30 ms)
 * frame, and each subclass constructor overrides what it needs. An unrecognised codec type makes
 * both factories return null.
 */
package com.netease.nrtc.voice.codecinst;

public abstract class AudioCodec {
    public static final short CODEC_OPUS = 4;
    public static final short CODEC_ILBC = 5;
    public static final short CODEC_G711A = 2;
    public static final short CODEC_G722 = 3;

    public static final int AUDIO_PROFILE_AUTO = 0x0;
    public static final int AUDIO_PROFILE_HIGH_FI = 0x3;
    public static final int AUDIO_PROFILE_STANDARD = 0x5;

    public short codecType = CODEC_OPUS;
    public int sampleRate = 16000;
    public short channelCount = 1;
    public int bitrate = 32000;
    /**
     * Frame length in samples, set by each subclass as sampleRate * milliseconds / 1000.
     */
    public short frameSize = 480;
    public boolean enableFec = true;
    public int channelMode = 1;
    public int audioProfile = AUDIO_PROFILE_STANDARD;
    public boolean enableDtx = true;
    public boolean enableLowDelay = false;
    public int maxSampleRate = 48000;

    /**
     * frameDuration is in milliseconds and is rounded by each subclass's own factory; fullband and
     * stereo matter only for Opus.
     */
    public static AudioCodec createCodec(int codecType, int frameDuration, boolean fullband, boolean stereo) {
        switch (codecType) {
            case CODEC_G711A:
                return G711Codec.createFixedSize(frameDuration);
            case CODEC_G722:
                return G722Codec.createFixedSize(frameDuration);
            case CODEC_ILBC:
                return IlbcCodec.createFixedSize(frameDuration);
            case CODEC_OPUS:
                return OpusCodec.createForDuration(frameDuration, fullband, stereo);
            default:
                return null;
        }
    }

    /**
     * The fixed-rate codecs get 60 ms frames; Opus gets 20 or 60 ms depending on fullband.
     */
    public static AudioCodec createCodecDefaultFrame(int codecType, boolean fullband, boolean stereo) {
        switch (codecType) {
            case CODEC_G711A:
                return G711Codec.create60ms();
            case CODEC_G722:
                return G722Codec.create60ms();
            case CODEC_ILBC:
                return IlbcCodec.create60ms();
            case CODEC_OPUS:
                return OpusCodec.createOpus(fullband, stereo);
            default:
                return null;
        }
    }

    public static AudioCodec createDefaultCodec() {
        return IlbcCodec.create60ms();
    }
}
