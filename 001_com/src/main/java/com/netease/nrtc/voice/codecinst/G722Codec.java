/*
 * Builds G.722 settings: 16 kHz, mono, bitrate 0 and a frame size from the requested duration, so
 * 60 ms gives 16000 * 60 / 1000 = 960 samples.
 */
package com.netease.nrtc.voice.codecinst;

import com.netease.yunxin.base.trace.Trace;

class G722Codec extends AudioCodec {
    private G722Codec(int sampleRate, int frameDuration) {
        this.codecType = CODEC_G722;
        this.sampleRate = sampleRate;
        this.channelCount = 1;
        this.bitrate = 0;
        this.frameSize = (short) (this.sampleRate * frameDuration / 1000);
    }

    public static G722Codec create30ms() {
        Trace.i("CodecG722Inst", "create codec 30ms");
        return new G722Codec(16000, 30);
    }

    public static G722Codec create60ms() {
        Trace.i("CodecG722Inst", "create codec 60ms");
        return new G722Codec(16000, 60);
    }

    /**
     * Uses the same rounding as the G.711 factory: a positive multiple of 10 up to 120 ms is kept,
     * anything else up to 40 gives 30 ms, and the rest give 60 ms, so 45 yields 960 samples.
     */
    public static G722Codec createFixedSize(int frameDuration) {
        Trace.i("CodecG722Inst", "create codec with fixed size " + frameDuration + "ms");
        if (frameDuration % 10 == 0 && frameDuration > 0 && frameDuration <= 120) {
            return new G722Codec(16000, frameDuration);
        } else if (frameDuration <= 40) {
            return create30ms();
        } else {
            return create60ms();
        }
    }
}
