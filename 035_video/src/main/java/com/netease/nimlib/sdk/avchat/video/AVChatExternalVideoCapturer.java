/*
 * Abstract base for video sources whose frames come from app code rather than a device. Subclasses
 * implement start, stop, format change and dispose. They then report start/stop results and push
 * raw byte frames through the on... methods, which forward them to the observer held by the parent
 * ExternalVideoCapturer.
 */
package com.netease.nimlib.sdk.avchat.video;

import com.netease.nrtc.sdk.video.ExternalVideoCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;

/**
 * 外部数据采集
 */
public abstract class AVChatExternalVideoCapturer extends ExternalVideoCapturer implements AVChatVideoCapturer {

    public abstract void startCapture(int width, int height, int framerate);

    public abstract void stopCapture() throws InterruptedException;

    public abstract void changeCaptureFormat(int width, int height, int framerate);

    public abstract void dispose();

    /**
     * The object is already an IVideoCapturer through its parent class, so it returns itself
     * rather than a separate adapter.
     */
    @Override
    public IVideoCapturer asVideoCapturer() {
        return this;
    }

    public void onCapturerStarted(boolean success) {
        // The observer is read afresh on each call, so an event raised while no observer is
        // attached is silently dropped.
        IVideoCapturer.VideoCapturerObserver observer = super.getVideoCapturerObserver();
        if (observer != null) {
            observer.onCapturerStarted(success);
        }
    }

    public void onCapturerStopped() {
        IVideoCapturer.VideoCapturerObserver observer = super.getVideoCapturerObserver();
        if (observer != null) {
            observer.onCapturerStopped();
        }
    }

    public int onByteBufferFrameCaptured(byte[] data, int offset, int length, int width, int height, int rotation, int format, long timeStamp, boolean mirror) {
        IVideoCapturer.VideoCapturerObserver observer = super.getVideoCapturerObserver();
        if (observer != null) {
            observer.onByteBufferFrameCaptured(data, offset, length, width, height, rotation, format, timeStamp, mirror);
        }
        // Returns 0 whether or not an observer received the frame.
        return 0;
    }
}
