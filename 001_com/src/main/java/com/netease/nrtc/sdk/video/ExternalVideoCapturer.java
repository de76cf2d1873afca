package com.netease.nrtc.sdk.video;

import android.content.Context;

import com.netease.nrtc.video.gl.SurfaceTextureHelper;

/**
 * A video source the app feeds itself: it hands its frames to the observer the engine gives.
 */
public abstract class ExternalVideoCapturer implements IVideoCapturer {

    private volatile VideoCapturerObserver observer;

    @Override
    public void initialize(Context context, SurfaceTextureHelper surfaceTextureHelper, VideoCapturerObserver observer) {
        this.observer = observer;
    }

    /**
     * The engine's observer, or null before the engine initialized the capturer.
     */
    protected VideoCapturerObserver getVideoCapturerObserver() {
        return observer;
    }

    @Override
    public Type getType() {
        return Type.EXTERNAL;
    }
}
