/*
 * When run, applies the protocol version captured at construction to the receiver through
 * setProtocolVersion.
 */
package com.netease.nrtc.video.channel;

public final class ProtocolVersionTask implements Runnable {

    private final VideoReceiver receiver;
    private final int version;

    public ProtocolVersionTask(VideoReceiver videoReceiver, int i) {
        this.receiver = videoReceiver;
        this.version = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        receiver.setProtocolVersion(version);
    }
}
