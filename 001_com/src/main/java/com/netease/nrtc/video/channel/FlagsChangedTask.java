/*
 * Defers a call to notifyFlagsChanged on a VideoSenderShared. Both booleans are captured at
 * construction, so run passes them later in the same order.
 */
package com.netease.nrtc.video.channel;

public final class FlagsChangedTask implements Runnable {

    private final VideoSenderShared sender;
    private final boolean first;
    private final boolean second;

    public FlagsChangedTask(VideoSenderShared sender, boolean z, boolean z2) {
        this.sender = sender;
        this.first = z;
        this.second = z2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        sender.notifyFlagsChanged(first, second);
    }
}
