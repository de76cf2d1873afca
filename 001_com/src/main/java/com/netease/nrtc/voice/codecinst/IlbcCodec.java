/*
 * Builds iLBC settings at 8 kHz mono with bitrate 0 and only two frame lengths, 30 ms (240
 * samples) or 60 ms (480 samples).
 */
package com.netease.nrtc.voice.codecinst;

import com.netease.yunxin.base.trace.Trace;

class IlbcCodec extends AudioCodec {
    private IlbcCodec(int sampleRate, int frameDuration) {
        this.codecType = CODEC_ILBC;
        this.sampleRate = sampleRate;
        this.channelCount = 1;
        this.bitrate = 0;
        this.frameSize = (short) (this.sampleRate * frameDuration / 1000);
    }

    public static IlbcCodec create30ms() {
        Trace.i("CodecILBCInst", "create codec 30ms");
        return new IlbcCodec(8000, 30);
    }

    public static IlbcCodec create60ms() {
        Trace.i("CodecILBCInst", "create codec 60ms");
        return new IlbcCodec(8000, 60);
    }

    /**
     * Durations up to 40 ms, zero and negatives included, map to 30 ms and all others to 60 ms, so
     * 50 gives 60 ms.
     */
    public static IlbcCodec createFixedSize(int frameDuration) {
        if (frameDuration <= 40) {
            return create30ms();
        } else {
            return create60ms();
        }
    }
}
