/*
 * Builds G.711 A-law settings: 8 kHz, mono, bitrate 0 and a frame size from the requested
 * duration, so 60 ms gives 8000 * 60 / 1000 = 480 samples.
 */
package com.netease.nrtc.voice.codecinst;

import com.netease.yunxin.base.trace.Trace;

class G711Codec extends AudioCodec {
    private G711Codec(int sampleRate, int frameDuration) {
        this.codecType = CODEC_G711A;
        this.sampleRate = sampleRate;
        this.channelCount = 1;
        this.bitrate = 0;
        this.frameSize = (short) (this.sampleRate * frameDuration / 1000);
    }

    public static G711Codec create30ms() {
        Trace.i("CodecG711Inst", "create codec 30ms");
        return new G711Codec(8000, 30);
    }

    public static G711Codec create60ms() {
        Trace.i("CodecG711Inst", "create codec 60ms");
        return new G711Codec(8000, 60);
    }

    /**
     * A positive multiple of 10 up to 120 ms is kept; any other value becomes 30 ms if at most 40
     * (zero and negatives included), otherwise 60 ms, so 25 gives 30 ms and 130 gives 60 ms.
     */
    public static G711Codec createFixedSize(int frameDuration) {
        Trace.i("CodecG711Inst", "create codec with fixed size " + frameDuration + "ms");
        if (frameDuration % 10 == 0 && frameDuration > 0 && frameDuration <= 120) {
            return new G711Codec(8000, frameDuration);
        } else if (frameDuration <= 40) {
            return create30ms();
        } else {
            return create60ms();
        }
    }
}
