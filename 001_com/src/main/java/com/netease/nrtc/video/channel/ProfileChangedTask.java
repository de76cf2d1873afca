/*
 * Queues a notifyProfileChanged call on a VideoSenderShared, with a profile type and two flags
 * captured at construction.
 */
package com.netease.nrtc.video.channel;

public final class ProfileChangedTask implements Runnable {

    private final VideoSenderShared sender;
    private final VideoSenderManager.VideoProfileType profile;
    private final boolean enabled;
    /**
     * Boxed Boolean, unlike enabled, so it may be null. It is passed through to
     * notifyProfileChanged unchanged.
     */
    private final Boolean flag;

    public ProfileChangedTask(VideoSenderShared videoSenderShared,
                              VideoSenderManager.VideoProfileType videoProfileType, boolean z,
                              Boolean bool) {
        sender = videoSenderShared;
        profile = videoProfileType;
        enabled = z;
        flag = bool;
    }

    @Override // java.lang.Runnable
    public final void run() {
        sender.notifyProfileChanged(profile, enabled, flag);
    }
}
