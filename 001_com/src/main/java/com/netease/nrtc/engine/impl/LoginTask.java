package com.netease.nrtc.engine.impl;

import com.netease.nrtc.internal.LoginResInfo;

/**
 * The media engine's login answer, handled on the UI thread.
 */
final class LoginTask implements Runnable {

    private final RtcEngineImpl engine;
    private final LoginResInfo info;

    LoginTask(RtcEngineImpl engine, LoginResInfo info) {
        this.engine = engine;
        this.info = info;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeLoginResult(engine, info);
    }
}
