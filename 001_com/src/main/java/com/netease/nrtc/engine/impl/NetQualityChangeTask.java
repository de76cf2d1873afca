/*
 * Carries a user ID, its quality value and a NetStatInfo to RtcEngineImpl.invokeNetStatus when
 * run. The info is held by reference, so changes made to it before the task runs are what the
 * engine sees.
 */
package com.netease.nrtc.engine.impl;

import com.netease.nrtc.stats.NetStatInfo;

/**
 * A user's network quality changed, handled on the UI thread.
 */
final class NetQualityChangeTask implements Runnable {

    private final RtcEngineImpl engine;
    private final long user;
    private final int quality;
    private final NetStatInfo info;

    NetQualityChangeTask(RtcEngineImpl engine, long user, int quality, NetStatInfo info) {
        this.engine = engine;
        this.user = user;
        this.quality = quality;
        this.info = info;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeNetStatus(engine, user, quality, info);
    }
}
