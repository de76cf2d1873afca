package com.netease.nrtc.engine.impl;

/**
 * The engine as the local-only video encoder config knows it.
 */
public final class VideoEngineCallback {
    final RtcEngineImpl engine;

    VideoEngineCallback(RtcEngineImpl engine) {
        this.engine = engine;
    }
}
