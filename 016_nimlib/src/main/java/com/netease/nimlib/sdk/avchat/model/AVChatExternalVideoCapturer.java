/*
 * Adapts the base external capturer so that frames and events pushed through getObserver() reach
 * the observer held by the base class. getObserver() hands out one fixed relay, which looks up the
 * base class observer on each call and forwards start, stop and byte-buffer frame events to it,
 * dropping them while none is set. asVideoCapturer() returns the object itself, so it serves both
 * as the AVChat capturer and as the underlying IVideoCapturer.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.sdk.video.ExternalVideoCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;

/**
 * 自定义视频采集
 */
public class AVChatExternalVideoCapturer extends ExternalVideoCapturer implements AVChatVideoCapturer {

    /**
     * Narrows the base observer type to the callbacks the relay implements; the redeclared methods
     * add no behaviour of their own.
     */
    public interface Observer extends IVideoCapturer.VideoCapturerObserver {
        @Override
        void onCapturerStarted(boolean success);

        @Override
        void onCapturerStopped();

        @Override
        int onByteBufferFrameCaptured(byte[] data, int length, int width, int height, int rotation,
                                      int fps, int format, long timestamp, boolean isKeyFrame);


    }

    // Forwards captured data to the observer registered on the base capturer
    private final Observer mObserver = new Observer() {
        @Override
        public void onCapturerStarted(boolean success) {
            // Looked up on every event rather than cached, so an observer set or replaced on the
            // base class after construction is still reached.
            IVideoCapturer.VideoCapturerObserver outerObserver = AVChatExternalVideoCapturer.super.getObserver();
            if (outerObserver != null) {
                outerObserver.onCapturerStarted(success);
            }
        }

        @Override
        public void onCapturerStopped() {
            IVideoCapturer.VideoCapturerObserver outerObserver = AVChatExternalVideoCapturer.super.getObserver();
            if (outerObserver != null) {
                outerObserver.onCapturerStopped();
            }
        }

        @Override
        public int onByteBufferFrameCaptured(byte[] data, int length, int width, int height, int rotation,
                                             int fps, int format, long timestamp, boolean isKeyFrame) {
            IVideoCapturer.VideoCapturerObserver outerObserver = AVChatExternalVideoCapturer.super.getObserver();
            if (outerObserver != null) {
                outerObserver.onByteBufferFrameCaptured(data, length, width, height, rotation, fps, format, timestamp, isKeyFrame);
            }
            // Returns 0 whatever the outer observer returns, and also when no observer is set.
            return 0;
        }

        public int onTextureFrameCaptured(int oesTextureId, int width, int height, float[] textureMatrix,
                                          int rotation, int format, long timestamp, boolean isKeyFrame) {
            return 0;
        }
    };


    /**
     * Callers get the relay, not the base class observer; the relay reaches that observer through
     * super.getObserver().
     */
    @Override
    public synchronized Observer getObserver() {
        return mObserver;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public IVideoCapturer asVideoCapturer() {
        return this;
    }

}
