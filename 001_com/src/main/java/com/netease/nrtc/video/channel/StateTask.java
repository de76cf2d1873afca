package com.netease.nrtc.video.channel;

/**
 * Forwards the captured codec to notifyCodecChanged; the constructor keeps the reference and makes
 * no copy.
 */
public final class StateTask implements Runnable {

    private final VideoSenderShared sender;
    private final VideoSenderShared.CodecInfo codec;

    public StateTask(VideoSenderShared sender, VideoSenderShared.CodecInfo codec) {
        this.sender = sender;
        this.codec = codec;
    }

    @Override // java.lang.Runnable
    public final void run() {
        sender.notifyCodecChanged(codec);
    }
}
