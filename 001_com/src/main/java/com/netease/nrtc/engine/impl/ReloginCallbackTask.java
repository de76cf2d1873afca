package com.netease.nrtc.engine.impl;

/**
 * The relogin's outcome goes to the application, on the engine's main handler.
 */
final class ReloginCallbackTask implements Runnable {

    private final RtcEngineImpl engine;
    private final int reason;

    ReloginCallbackTask(RtcEngineImpl engine, int reason) {
        this.engine = engine;
        this.reason = reason;
    }

    @Override
    public void run() {
        RtcEngineImpl.callNotifyReloginCallback(engine, reason);
    }
}
