/*
 * Defines the camera capturer contract: subclasses implement camera switching, flash, zoom, focus
 * and metering control, while a static helper reports whether the device has more than one camera.
 */
package com.netease.nimlib.sdk.avchat.video;

import android.hardware.Camera;

public abstract class AVChatCameraCapturer implements AVChatVideoCapturer {
    /**
     * Returns true only when the device reports at least two cameras; a count of 0 or 1 gives
     * false.
     */
    public static boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * 切换摄像头
     */
    public abstract int switchCamera();

    /**
     * 设置闪光灯
     *
     * @param open 打开或关闭闪光灯
     */
    public abstract int setFlash(boolean open);

    /**
     * 调整焦距
     */
    public abstract void setZoom(int maxDistance);

    /**
     * 获取最大焦距值
     * 
     * @return 最大焦距值
     */
    public abstract int getMaxZoom();

    /**
     * 获取当前焦距值
     *
     * @return 当前焦距值
     */
    public abstract int getCurrentZoom();

    /**
     * 设置焦点区域
     */
    public abstract void setFocusAreas(float rx, float ry);

    /**
     * 设置曝光区域
     */
    public abstract void setMeteringAreas(float rx, float ry);
}
