package com.netease.nrtc.engine.impl;

/**
 * The media engine reports a relogin state, handled on the UI thread.
 */
final class ReloginTask implements Runnable {

    private final RtcEngineImpl engine;
    private final int event;

    ReloginTask(RtcEngineImpl engine, int event) {
        this.engine = engine;
        this.event = event;
    }

    @Override
    public void run() {
        RtcEngineImpl.callProcessStatusEvent(engine, event);
    }
}
