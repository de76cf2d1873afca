package com.netease.nrtc.engine.impl;

/**
 * The media engine finished logging out, handled on the UI thread.
 */
final class LogoutFinishedTask implements Runnable {

    private final RtcEngineImpl engine;

    LogoutFinishedTask(RtcEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeLogoutFinished(engine);
    }
}
