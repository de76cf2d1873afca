/*
 * Lets an app feed its own video into the engine: subclasses implement the capture lifecycle and
 * push frames through onByteBufferFrameCaptured, which checks the byte array, wraps it as a
 * VideoFrame and hands it to the observer from getVideoCapturerObserver. The start and stop
 * callbacks forward to that same observer, and every forwarding path does nothing when no observer
 * is attached.
 */
package com.netease.nimlib.sdk.avchat.video;

import com.netease.nimlib.log.Logger;
import com.netease.nrtc.sdk.video.ExternalVideoCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.utility.video.VideoUtils;

public abstract class AVChatExternalVideoCapturer extends ExternalVideoCapturer implements AVChatVideoCapturer {
    @Override
    public abstract void startCapture(int width, int height, int framerate);

    @Override
    public abstract void stopCapture() throws InterruptedException;

    @Override
    public abstract void changeCaptureFormat(int width, int height, int framerate);

    @Override
    public abstract void dispose();

    @Override
    public void onCapturerStarted(boolean success) {
        // Reads the observer fresh on each call; when it is null the start report is dropped.
        IVideoCapturer.VideoCapturerObserver observer = getVideoCapturerObserver();
        if (observer != null) {
            observer.onCapturerStarted(success);
        }
    }

    @Override
    public void onCapturerStopped() {
        IVideoCapturer.VideoCapturerObserver observer = getVideoCapturerObserver();
        if (observer != null) {
            observer.onCapturerStopped();
        }
    }

    /**
     * 将帧数据帧写入SDK音视频引擎
     *
     * @param data 帧数据
     * @param size 数据大小
     * @param w 宽
     * @param h 高
     * @param degree 顺时针旋转角度
     * @param fmt 数据格式
     * @param memoryFormat 视频数据内存格式
     * @param timestamp 时间戳
     * @param isFlip 是否左右翻转  true-翻转
     * @return 0-成功 \<0 - 失败
     */
    public int onByteBufferFrameCaptured(byte[] data, int size, int w, int h, int degree, int fmt, int memoryFormat, long timestamp, boolean isFlip) {
        IVideoCapturer.VideoCapturerObserver observer = getVideoCapturerObserver();
        if (data == null) {
            Logger.e("AVChatExternalVideoCapturer", "data is null");
            return -1;
        }
        // The array must be exactly the size calcBufferSize gives for memoryFormat, w and h, and
        // size may not exceed the array length; either failure returns -2.
        if (data.length < size || VideoUtils.calcBufferSize(memoryFormat, w, h) != data.length) {
            Logger.e("AVChatExternalVideoCapturer", "Illegal data length!");
            return -2;
        }

        // -10 stays the result when no observer is attached or wrapping the data throws
        // IllegalAccessException.
        int ret = -10;
        try {
            VideoFrame.Buffer buffer = VideoFrame.asBuffer(data, memoryFormat, w, h);
            VideoFrame frame = new VideoFrame(buffer, degree, timestamp);
            if (observer != null) {
                ret = observer.onFrameCaptured(frame, fmt, isFlip);
            }
            frame.release();
        } 
        catch (IllegalAccessException error) {
            Logger.e("AVChatExternalVideoCapturer", " onByteBufferFrameCaptured " + error);
        }
        return ret;
    }

    @Override
    public IVideoCapturer asVideoCapturer() {
        return this;
    }
}
