package com.netease.nrtc.sdk.video;

import android.content.Context;

import com.netease.nrtc.video.gl.SurfaceTextureHelper;

/**
 * A video source. The engine initializes it with its observer, then starts and stops it; the
 * capturer hands each frame to the observer.
 */
public interface IVideoCapturer {

    enum Type {
        CAMERA1,
        CAMERA2,
        SCREEN,
        FILE,
        EXTERNAL
    }

    interface VideoCapturerObserver {
        void onCapturerStarted(boolean success);

        void onCapturerStopped();

        /**
         * A frame; the observer retains it while it needs it. Returns 0 when taken.
         */
        int onFrameCaptured(VideoFrame frame, int frameRate, boolean mirror);
    }

    void initialize(Context context, SurfaceTextureHelper surfaceTextureHelper, VideoCapturerObserver observer);

    void startCapture(int width, int height, int frameRate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int frameRate);

    void dispose();

    Type getType();
}
