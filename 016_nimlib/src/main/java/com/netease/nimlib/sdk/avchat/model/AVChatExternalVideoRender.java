/*
 * Hands each engine frame to the subclass as a new AVChatVideoFrame wrapper; subclasses implement
 * initialization and the wrapped-frame handler.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.video.AVChatVideoFrame;
import com.netease.nrtc.sdk.video.ExternalVideoRender;
import com.netease.nrtc.sdk.video.VideoFrame;

public abstract class AVChatExternalVideoRender extends ExternalVideoRender {

    @Override
    public void release() {
        super.release();
    }

    /**
     * Final, so every engine frame goes through the wrapping step.
     */
    public final void onFrame(VideoFrame videoFrame) {
        onFrame(new AVChatVideoFrame(videoFrame));
    }

    public abstract void onFrame(AVChatVideoFrame frame);

    public abstract boolean initialize();

}
