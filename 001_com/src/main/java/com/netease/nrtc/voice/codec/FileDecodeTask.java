/*
 * Binds a decoder to a file path in a Runnable, so that calling run later asks that decoder to
 * decode the file at that path.
 */
package com.netease.nrtc.voice.codec;

public final class FileDecodeTask implements Runnable {
    private final AudioFileDecoder decoder;
    private final String path;

    public FileDecodeTask(AudioFileDecoder decoder, String path) {
        this.decoder = decoder;
        this.path = path;
    }

    @Override
    public final void run() {
        decoder.decodeFile(path);
    }
}
