package com.netease.nimlib.sdk.avchat.video;

import com.netease.nrtc.sdk.video.IVideoCapturer;

/**
 * A video source for calls: the engine's capturer behind it.
 */
public interface AVChatVideoCapturer {

    IVideoCapturer asVideoCapturer();
}
