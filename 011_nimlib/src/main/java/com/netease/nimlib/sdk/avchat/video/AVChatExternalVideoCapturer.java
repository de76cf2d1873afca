package com.netease.nimlib.sdk.avchat.video;

import com.netease.nimlib.log.NimLog;
import com.netease.nrtc.sdk.video.ExternalVideoCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.utility.video.VideoUtils;

/**
 * Subclasses implement start, stop, format change and dispose, and push frames through
 * onByteBufferFrameCaptured. Frames reach the engine only through the observer set on the
 * superclass.
 */
public abstract class AVChatExternalVideoCapturer extends ExternalVideoCapturer implements AVChatVideoCapturer {
    public abstract void startCapture(int width, int height, int frameRate);

    public abstract void stopCapture() throws InterruptedException;

    public abstract void changeCaptureFormat(int width, int height, int frameRate);

    public abstract void dispose();

    @Override
    public IVideoCapturer asVideoCapturer() {
        return this;
    }

    /**
     * Does nothing when no observer is attached, so it is safe to call before the capturer is
     * registered.
     */
    public void onCapturerStarted(boolean success) {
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

    /**
     * @param data      external capture video frame buffer data
     * @param dataLen   external capture video frame buffer data length
     * @param width     frame width
     * @param height    frame height
     * @param rotation  frame rotation
     * @param frameRate frame rate
     * @param format    frame format
     * @param timeStamp frame time stamp
     * @param mirror    whether the frame is mirrored
     * @return -1 NULL data, -2 illegal data buffer, -10 no observer, otherwise the observer's result
     */
    public int onByteBufferFrameCaptured(byte[] data, int dataLen, int width, int height, int rotation, int frameRate, int format, long timeStamp, boolean mirror) {
        // Create a VideoFrame with the provided byte array and length
        int ret = -10;
        // The observer is read before validation. If it is null, a valid frame is still built and
        // released, and the method returns -10.
        IVideoCapturer.VideoCapturerObserver observer = super.getVideoCapturerObserver();

        if (data == null) {
            NimLog.e("AVChatExternalVideoCapturer", "data is null");
            return -1;
        }

        // Two checks: the array must hold at least dataLen bytes, and its length must equal the
        // exact size for format, width and height. A padded array is rejected even when dataLen is
        // correct.
        if (data.length < dataLen || VideoUtils.calcBufferSize(format, width, height) != data.length) {
            NimLog.e("AVChatExternalVideoCapturer", "Illegal data length!");
            return -2;
        }

        try {
            VideoFrame.Buffer buffer = VideoFrame.asBuffer(data, format, width, height);
            VideoFrame videoFrame = new VideoFrame(buffer, rotation, timeStamp);

            if (observer != null) {
                ret = observer.onFrameCaptured(videoFrame, frameRate, mirror);
            }
            // 为保证生命周期 需要自己主动调用
            videoFrame.release();
        } catch (IllegalAccessException e) {
            // A failure in asBuffer is only logged. The method then returns -10, the same code as
            // when no observer is attached.
            NimLog.e("AVChatExternalVideoCapturer", " onByteBufferFrameCaptured " + e);
        }

        return ret;
    }
}
