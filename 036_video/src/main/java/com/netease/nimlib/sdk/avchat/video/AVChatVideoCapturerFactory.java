package com.netease.nimlib.sdk.avchat.video;

import android.content.Intent;
import android.media.projection.MediaProjection;

import com.netease.nimlib.avchat.CameraCapturerAdapter;
import com.netease.nrtc.sdk.video.VideoCapturerFactory;

/**
 * 音视频视频数据源组件工厂类。
 */
public class AVChatVideoCapturerFactory {

    /**
     * 创建一个基于系统Camera的采集器。
     *
     * @param useFrontCamera true则默认使用前置摄像头，反之则默认使用后置摄像头
     * @return 音视频数据源组件采集器
     */
    public static AVChatCameraCapturer createCameraCapturer(boolean useFrontCamera) {
        // The NRTC capturer is wrapped in the adapter so callers only get the AVChatCameraCapturer
        // type.
        return new CameraCapturerAdapter(VideoCapturerFactory.createCameraCapturer(useFrontCamera));
    }

    /**
     * 创建一个基于系统Camera2的采集器。
     *
     * @param useFrontCamera true则默认使用前置摄像头，反之则默认使用后置摄像头
     * @return 音视频数据源组件采集器
     */
    public static AVChatCameraCapturer createCamera2Capturer(boolean useFrontCamera) {
        // Same wrapping as above, with the Camera2 capturer instead.
        return new CameraCapturerAdapter(VideoCapturerFactory.createCamera2Capturer(useFrontCamera));
    }

    /**
     * 创建屏幕分享采集器
     *
     * @param mResultData 录屏授权时从 onActivityResult 的参数 data 中获取到的数据
     * @param callback    MediaProjection 状态改变回调
     * @return 屏幕分享采集器
     */
    public static AVChatScreenCapturer createScreenVideoCapturer(Intent mResultData, MediaProjection.Callback callback) {
        // Both arguments go to the capturer unchanged; this factory does not check whether the
        // Intent came from the screen-capture authorization result.
        return new AVChatScreenCapturer(mResultData, callback);
    }

    /**
     * 创建视频文件采集器。
     *
     * @param yuvFilePath 本地文件路径。
     * @return 音视频数据源组件采集器
     */
    public static AVChatFileVideoCapturer createFileVideoCapturer(String yuvFilePath) throws Exception {
        // Any exception from the AVChatFileVideoCapturer constructor reaches the caller unchanged,
        // so callers must handle the checked Exception.
        return new AVChatFileVideoCapturer(yuvFilePath);
    }
}
