package com.netease.nrtc.engine.impl;

/**
 * A user's video profile changed, handled on the engine's main handler.
 */
final class VideoProfileChangeTask implements Runnable {

    private final RtcEngineImpl engine;
    private final int state;
    private final long user;

    VideoProfileChangeTask(RtcEngineImpl engine, int state, long user) {
        this.engine = engine;
        this.state = state;
        this.user = user;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeVideoProfileChange(engine, state, user);
    }
}
