package com.netease.nimlib.sdk.avchat.video;

import android.content.Intent;
import android.media.projection.MediaProjection;

import com.netease.nimlib.avchat.AVChatCameraCapturerImpl;
import com.netease.nrtc.sdk.video.VideoCapturerFactory;

// 视频采集器工厂，封装 VideoCapturerFactory 创建的采集器
public class AVChatVideoCapturerFactory {
    /**
     * Create a camera capturer
     *
     * @param defaultFrontCamera use front-facing or back-facing camera
     * @deprecated use {@link #createCameraPolicyCapturer(boolean)} instead
     */
    @Deprecated
    public static AVChatCameraCapturer createCameraCapturer(boolean defaultFrontCamera) {
        // Each camera factory wraps the nrtc capturer in AVChatCameraCapturerImpl, so callers get
        // the AVChatCameraCapturer interface and never the raw capturer.
        return new AVChatCameraCapturerImpl(VideoCapturerFactory.createCameraCapturer(defaultFrontCamera));
    }

    /**
     * Create a camera capturer chosen by the camera policy
     *
     * @param defaultFrontCamera use front-facing or back-facing camera
     */
    public static AVChatCameraCapturer createCameraPolicyCapturer(boolean defaultFrontCamera) {
        return new AVChatCameraCapturerImpl(VideoCapturerFactory.createCameraPolicyCapturer(defaultFrontCamera));
    }

    /**
     * Create a camera capturer using Camera1 Api
     *
     * @param defaultFrontCamera use front-facing or back-facing camera
     * @param captureToTexture   capture to texture
     */
    public static AVChatCameraCapturer createCamera1Capturer(boolean defaultFrontCamera, boolean captureToTexture) {
        return new AVChatCameraCapturerImpl(VideoCapturerFactory.createCamera1Capturer(defaultFrontCamera, captureToTexture));
    }

    /**
     * Create a camera capturer using Camera2 Api
     *
     * @param defaultFrontCamera use front-facing or back-facing camera
     * @param captureToTexture   capture to texture
     */
    public static AVChatCameraCapturer createCamera2Capturer(boolean defaultFrontCamera, boolean captureToTexture) {
        return new AVChatCameraCapturerImpl(VideoCapturerFactory.createCamera2Capturer(defaultFrontCamera, captureToTexture));
    }

    public static AVChatScreenCapturer createScreenVideoCapturer(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        // The screen capturer is returned without a wrapper because it already implements
        // AVChatVideoCapturer.
        return new AVChatScreenCapturer(mediaProjectionPermissionResultData, mediaProjectionCallback);
    }

    /**
     * This method declares Exception although the constructor throws only IOException, so callers
     * must catch Exception.
     */
    public static AVChatFileVideoCapturer createFileVideoCapturer(String inputFile) throws Exception {
        return new AVChatFileVideoCapturer(inputFile);
    }
}
