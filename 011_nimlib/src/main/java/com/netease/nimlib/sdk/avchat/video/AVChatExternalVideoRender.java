package com.netease.nimlib.sdk.avchat.video;

import com.netease.nrtc.sdk.video.ExternalVideoRender;
import com.netease.nrtc.sdk.video.VideoFrame;

// Video Render implementation
// 视频渲染实现类，用户须要实现onFrame(AVChatVideoFrame frame)接口接收视频数据，并负责将收到的视频数据渲染
public abstract class AVChatExternalVideoRender extends ExternalVideoRender {
    /**
     * 接收视频数据并回调
     *
     * @param frame 视频帧
     */
    public abstract void onFrame(AVChatVideoFrame frame);

    /**
     * 初始化方法
     *
     * @return success or fail
     */
    public abstract boolean initialize();

    @Override
    public void release() {
        super.release();
    }

    /**
     * 接收底层视频帧，包装后转交给 {@link #onFrame(AVChatVideoFrame)}
     *
     * @param frame 底层视频帧
     */
    public final void onFrame(VideoFrame frame) {
        // A new wrapper is made for every frame. This overload is final, so subclasses receive
        // frames only through onFrame(AVChatVideoFrame).
        AVChatVideoFrame avChatVideoFrame = new AVChatVideoFrame(frame);
        // 回调至开发者的渲染器
        onFrame(avChatVideoFrame);
    }
}
