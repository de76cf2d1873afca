package com.netease.nrtc.engine.impl;

import com.netease.nrtc.internal.ConnectInfo;

/**
 * The media engine connected the call: handled on the UI thread.
 */
final class ConnectedTask implements Runnable {

    private final RtcEngineImpl engine;
    private final ConnectInfo info;

    ConnectedTask(RtcEngineImpl engine, ConnectInfo info) {
        this.engine = engine;
        this.info = info;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeConnected(engine, info);
    }
}
