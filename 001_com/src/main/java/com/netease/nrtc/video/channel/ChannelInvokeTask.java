/*
 * Runnable that, when run, calls initNative on the stored sender channel with the shared sender
 * state and profile type, so the initialisation can be posted to another thread.
 */
package com.netease.nrtc.video.channel;

public final class ChannelInvokeTask implements Runnable {
    private final VideoSenderChannel channel;
    private final VideoSenderShared shared;
    private final VideoSenderManager.VideoProfileType profileType;

    public ChannelInvokeTask(VideoSenderChannel sender, VideoSenderShared shared,
                             VideoSenderManager.VideoProfileType profileType) {
        this.channel = sender;
        this.shared = shared;
        this.profileType = profileType;
    }

    @Override
    public final void run() {
        channel.initNative(shared, profileType);
    }
}
