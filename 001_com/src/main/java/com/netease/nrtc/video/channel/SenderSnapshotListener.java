/*
 * Adapts a SnapshotCapturer callback. Each onSnapshot result, a boolean and a string, is forwarded
 * to the renderer's notifyCallback together with the sender fixed at construction.
 */
package com.netease.nrtc.video.channel;

import com.netease.nrtc.video.SnapshotCapturer;

public final class SenderSnapshotListener implements SnapshotCapturer.SnapshotCapturerListener {

    private final SenderRenderer renderer;
    private final VideoSenderShared sender;

    public SenderSnapshotListener(SenderRenderer renderer, VideoSenderShared sender) {
        this.renderer = renderer;
        this.sender = sender;
    }

    @Override
    public final void onSnapshot(boolean z, String str) {
        renderer.notifyCallback(sender, z, str);
    }
}
