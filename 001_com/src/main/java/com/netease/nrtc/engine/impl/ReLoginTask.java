package com.netease.nrtc.engine.impl;

import com.netease.nrtc.internal.LoginResInfo;

/**
 * The media engine's answer to a relogin, handled on the UI thread.
 */
final class ReLoginTask implements Runnable {

    private final RtcEngineImpl engine;
    private final LoginResInfo info;

    ReLoginTask(RtcEngineImpl engine, LoginResInfo info) {
        this.engine = engine;
        this.info = info;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeReLoginResult(engine, info);
    }
}
