package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.voice.codecinst.AudioCodec;

/**
 * Which negotiated audio codecs the encoder can run: the ones AudioCodec can build.
 */
public class AudioCodecSupport {
    public static boolean isSupported(int codecType) {
        return AudioCodec.createCodecDefaultFrame(codecType, false, false) != null;
    }
}
