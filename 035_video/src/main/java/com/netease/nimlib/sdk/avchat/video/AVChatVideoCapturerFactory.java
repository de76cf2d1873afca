/*
 * Static factory for the three kinds of video source: camera, screen recording and video file. The
 * camera source wraps the capturer from VideoCapturerFactory in a_2; the screen and file sources
 * are built directly from the arguments.
 */
package com.netease.nimlib.sdk.avchat.video;

import android.content.Intent;
import android.media.projection.MediaProjection;

import com.netease.nimlib.avchat.a_2;
import com.netease.nrtc.sdk.video.VideoCapturerFactory;

/**
 * 视频数据源管理类
 */
public class AVChatVideoCapturerFactory {

    /**
     * 创建相机视频源
     */
    public static AVChatCameraCapturer createCameraCapturer(boolean enableGLES) {
        return new a_2(VideoCapturerFactory.createCameraCapturer(enableGLES));
    }

    /**
     * 创建屏幕录制视频源
     *
     * @param mResultData MediaProjection中的intent
     * @param callback    MediaProjection.Callback
     */
    public static AVChatScreenCapturer createScreenVideoCapturer(Intent mResultData, MediaProjection.Callback callback) {
        return new AVChatScreenCapturer(mResultData, callback);
    }

    /**
     * 创建文件视频源
     *
     * @param videoFilePath 文件源路径
     */
    public static AVChatFileVideoCapturer createFileVideoCapturer(String videoFilePath) throws Exception {
        // Any exception thrown by the constructor reaches the caller unchanged.
        return new AVChatFileVideoCapturer(videoFilePath);
    }

}
