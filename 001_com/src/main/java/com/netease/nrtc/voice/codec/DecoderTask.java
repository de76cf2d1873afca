/*
 * Wraps an AudioFileDecoder in a Runnable so that the static runDecoding step can be handed to a
 * thread or executor.
 */
package com.netease.nrtc.voice.codec;

public final class DecoderTask implements Runnable {
    private final AudioFileDecoder decoder;

    public DecoderTask(AudioFileDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void run() {
        AudioFileDecoder.runDecoding(decoder);
    }
}
