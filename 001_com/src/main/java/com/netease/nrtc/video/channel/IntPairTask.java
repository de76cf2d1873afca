/*
 * Holds a width and height and, when run, hands them to notifySizeChanged on the given
 * VideoSenderShared, so the size change can be queued and applied later.
 */
package com.netease.nrtc.video.channel;

public final class IntPairTask implements Runnable {

    private final VideoSenderShared sender;
    private final int width;
    private final int height;

    public IntPairTask(VideoSenderShared sender, int width, int height) {
        this.sender = sender;
        this.width = width;
        this.height = height;
    }

    @Override // java.lang.Runnable
    public final void run() {
        sender.notifySizeChanged(width, height);
    }
}
