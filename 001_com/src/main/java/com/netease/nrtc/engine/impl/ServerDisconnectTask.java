package com.netease.nrtc.engine.impl;

/**
 * The media server dropped the call, handled on the UI thread.
 */
final class ServerDisconnectTask implements Runnable {

    private final RtcEngineImpl engine;
    private final int code;

    ServerDisconnectTask(RtcEngineImpl engine, int code) {
        this.engine = engine;
        this.code = code;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeDisconnectServer(engine, code);
    }
}
