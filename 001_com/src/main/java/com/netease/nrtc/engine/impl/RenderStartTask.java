package com.netease.nrtc.engine.impl;

/**
 * A user's first video frame was drawn, handled on the engine's main handler.
 */
final class RenderStartTask implements Runnable {

    private final RtcEngineImpl engine;
    private final long user;

    RenderStartTask(RtcEngineImpl engine, long user) {
        this.engine = engine;
        this.user = user;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeRenderStart(engine, user);
    }
}
