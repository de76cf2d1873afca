package com.netease.nrtc.engine.impl;

/**
 * The video sender changed its encoder, handled on the UI thread.
 */
final class VideoSenderCodecChangeTask implements Runnable {

    private final RtcEngineImpl engine;
    private final int codecType;

    VideoSenderCodecChangeTask(RtcEngineImpl engine, int codecType) {
        this.engine = engine;
        this.codecType = codecType;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeEncoderType(engine, codecType);
    }
}
