package com.netease.nrtc.engine.impl;

/**
 * A live-stream event of the media engine, handled on the UI thread.
 */
final class LiveEventTask implements Runnable {

    private final RtcEngineImpl engine;
    private final int event;

    LiveEventTask(RtcEngineImpl engine, int event) {
        this.engine = engine;
        this.event = event;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeLiveEvent(engine, event);
    }
}
