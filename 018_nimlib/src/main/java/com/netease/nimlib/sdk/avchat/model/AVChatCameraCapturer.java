package com.netease.nimlib.sdk.avchat.model;

import android.hardware.Camera;

/**
 * <p>Camera 视频采集类</p>
 */
public abstract class AVChatCameraCapturer implements AVChatVideoCapturer {

    /**
     * 检查手机是否有多摄像头
     */
    public static boolean hasMultipleCameras() {
        // Counts every camera the legacy Camera API reports, whatever way it faces, so two cameras
        // facing the same way still give true; zero or one camera gives false, so switching has
        // nothing to switch to.
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * 切换前后摄像头
     *
     * @return 切换结果
     */
    public abstract int switchCamera();

    /**
     * 设置手电状态
     *
     * @param on true为开启闪光灯，false为关闭闪光灯
     * @return 启用/关闭结果
     */
    public abstract int setFlash(boolean on);

    /**
     * 设置焦点
     *
     * @param focusX 焦点的x坐标
     * @param focusY 焦点的y坐标
     */
    public abstract void setFocusAreas(float focusX, float focusY);

    /**
     * 设置曝光点
     *
     * @param x 曝光点的x坐标
     * @param y 曝光点的y坐标
     */
    public abstract void setMeteringAreas(float x, float y);

    /**
     * 获取最大缩放倍数，即{@link #setZoom(int)}可传入的最大值
     *
     * @return 最大缩放倍数
     */
    public abstract int getMaxZoom();

    /**
     * 设置预览缩放倍数
     *
     * @param scale 缩放倍数，最大值为{@link #getMaxZoom()}的结果
     */
    public abstract void setZoom(int scale);

    /**
     * 获取摄像头当前缩放倍数
     *
     * @return 摄像头当前缩放倍数
     */
    public abstract int getCurrentZoom();
}
