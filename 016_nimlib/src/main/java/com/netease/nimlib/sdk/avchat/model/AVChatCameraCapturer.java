package com.netease.nimlib.sdk.avchat.model;

import android.hardware.Camera;

/**
 * 摄像头视频采集
 */
public abstract class AVChatCameraCapturer implements AVChatVideoCapturer {

    /**
     * 设置焦距, 最大值为{@link #getMaxZoom()}
     *
     * @param i 焦距值
     */
    public abstract void setZoom(int i);

    /**
     * 获取当前摄像头最大焦距
     *
     * @return 焦距
     */
    public abstract int getMaxZoom();

    /**
     * 获取当前焦距
     *
     * @return 当前焦距
     */
    public abstract int getCurrentZoom();

    /**
     * 手机是否有多摄像头
     *
     * @return true 多摄像头, false 单摄像头
     */
    public static boolean hasMultipleCameras() {
        // Counts every camera the legacy Camera API reports. A device with one camera, or with
        // none, returns false, so switchCamera has nothing to switch to.
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * 切换手机前后置摄像头
     */
    public abstract int switchCamera();

    /**
     * 开关闪光灯
     *
     * @param isTurnOn 是否开启
     */
    public abstract int setFlash(boolean isTurnOn);

    /**
     * 聚焦和测光区域设定
     *
     * @param x 屏幕上触摸点的x坐标
     * @param y 屏幕上触摸点的y坐标
     */
    public abstract void setMeteringAreas(float x, float y);

}
