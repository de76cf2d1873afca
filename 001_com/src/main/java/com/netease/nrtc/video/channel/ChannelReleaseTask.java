/*
 * Runnable that calls stopNative on the stored channel when run, so the stop can be posted
 * elsewhere.
 */
package com.netease.nrtc.video.channel;

public final class ChannelReleaseTask implements Runnable {
    private final VideoSenderChannel channel;

    public ChannelReleaseTask(VideoSenderChannel channel) {
        this.channel = channel;
    }

    @Override
    public final void run() {
        channel.stopNative();
    }
}
