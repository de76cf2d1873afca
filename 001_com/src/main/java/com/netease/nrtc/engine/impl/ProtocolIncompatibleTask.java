package com.netease.nrtc.engine.impl;

/**
 * The peer speaks an incompatible protocol version, handled on the UI thread.
 */
final class ProtocolIncompatibleTask implements Runnable {

    private final RtcEngineImpl engine;
    private final int code;

    ProtocolIncompatibleTask(RtcEngineImpl engine, int code) {
        this.engine = engine;
        this.code = code;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeProtocolIncompatible(engine, code);
    }
}
