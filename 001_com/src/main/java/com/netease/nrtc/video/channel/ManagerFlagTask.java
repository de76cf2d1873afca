/*
 * Runs the static VideoSenderManager.setSendersEnabled with a manager and flag captured at
 * construction, so that change can be queued as a Runnable.
 */
package com.netease.nrtc.video.channel;

public final class ManagerFlagTask implements Runnable {

    private final VideoSenderManager manager;
    private final boolean enabled;

    public ManagerFlagTask(VideoSenderManager videoSenderManager, boolean z) {
        this.manager = videoSenderManager;
        this.enabled = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoSenderManager.setSendersEnabled(manager, enabled);
    }
}
