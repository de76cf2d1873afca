/*
 * Builds Opus settings with 20, 40 or 60 ms frames, a 48 kHz rate when fullband and 16 kHz
 * otherwise, and a stereo choice stored in channelMode. Bitrate and maximum sample rate follow the
 * chosen rate, and FEC and DTX are always on.
 */
package com.netease.nrtc.voice.codecinst;

import com.netease.yunxin.base.trace.Trace;

class OpusCodec extends AudioCodec {
    /**
     * 20, 40 and 60 are kept; any other value below 40 becomes 40 ms (10 and 30 alike) and any
     * other value from 40 upward becomes 60 ms, so 100 gives 60 ms.
     */
    static OpusCodec createForDuration(int duration, boolean fullband, boolean stereo) {
        OpusCodec codec = null;
        if (duration == 20) {
            codec = create20ms(fullband, stereo);
        } else if (duration == 40) {
            codec = create40ms(fullband, stereo);
        } else if (duration == 60) {
            codec = create60ms(fullband, stereo);
        } else if (duration < 40) {
            codec = create40ms(fullband, stereo);
        } else {
            codec = create60ms(fullband, stereo);
        }
        return codec;
    }

    // 全频带使用20ms帧，否则使用60ms帧
    static OpusCodec createOpus(boolean fullband, boolean stereo) {
        OpusCodec codec = null;
        if (fullband) {
            codec = create20ms(true, stereo);
        } else {
            codec = create60ms(false, stereo);
        }
        return codec;
    }

    private static OpusCodec create20ms(boolean fullband, boolean stereo) {
        Trace.i("CodecOpusInst", "create codec 20ms, music:" + stereo);
        int sampleRate = fullband ? 48000 : 16000;
        int channelMode = stereo ? 2 : 1;
        return new OpusCodec(sampleRate, channelMode, 20);
    }

    private static OpusCodec create40ms(boolean fullband, boolean stereo) {
        Trace.i("CodecOpusInst", "create codec 40ms, music:" + stereo);
        int sampleRate = fullband ? 48000 : 16000;
        int channelMode = stereo ? 2 : 1;
        return new OpusCodec(sampleRate, channelMode, 40);
    }

    private static OpusCodec create60ms(boolean fullband, boolean stereo) {
        Trace.i("CodecOpusInst", "create codec 60ms, music:" + stereo);
        int sampleRate = fullband ? 48000 : 16000;
        int channelMode = stereo ? 2 : 1;
        return new OpusCodec(sampleRate, channelMode, 60);
    }

    /**
     * channelCount stays 1 even for stereo, which only sets channelMode to 2. Bitrate is 64000
     * above 16 kHz and 20000 otherwise. 48000 * 20 / 1000 and 16000 * 60 / 1000 both give 960
     * samples, and the largest case, 48 kHz at 60 ms, gives 2880, which fits in a short.
     */
    private OpusCodec(int sampleRate, int channelMode, int frameDuration) {
        this.codecType = CODEC_OPUS;
        this.sampleRate = sampleRate;
        this.channelCount = 1;
        this.bitrate = sampleRate > 16000 ? 64000 : 20000;
        this.frameSize = (short) (this.sampleRate * frameDuration / 1000);
        this.audioProfile = AUDIO_PROFILE_STANDARD;
        this.channelMode = channelMode;
        this.enableLowDelay = false;
        this.enableDtx = true;
        this.maxSampleRate = sampleRate;
        this.enableFec = true;
    }
}
