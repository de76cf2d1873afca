/*
 * Defers applyFrameRate on the given VideoSenderChannel. The task holds only the channel and
 * passes nothing else.
 */
package com.netease.nrtc.video.channel;

public final class SessionTask implements Runnable {

    private final VideoSenderChannel channel;

    public SessionTask(VideoSenderChannel videoSenderChannel) {
        channel = videoSenderChannel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        channel.applyFrameRate();
    }
}
