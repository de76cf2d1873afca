/*
 * Supported audio sample rates as int constants; each value is the rate itself in hertz, so no
 * conversion is needed.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatAudioSampleRate {

    /**
     *
     * 8000 hz
     *
     */
    int SAMPLE_RATE_8000_HZ = 8000;

    /**
     *
     * 16000 hz
     *
     */
    int SAMPLE_RATE_16000_HZ = 16000;

    /**
     *
     * 32000 hz
     *
     */
    int SAMPLE_RATE_32000_HZ = 32000;


    /**
     *
     * 48000 hz
     *
     */
    int SAMPLE_RATE_48000_HZ = 48000;
}
