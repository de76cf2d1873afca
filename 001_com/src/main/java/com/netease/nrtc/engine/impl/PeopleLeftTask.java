package com.netease.nrtc.engine.impl;

/**
 * A user left the channel, handled on the UI thread.
 */
final class PeopleLeftTask implements Runnable {

    private final RtcEngineImpl engine;
    private final long user;
    private final int reason;

    PeopleLeftTask(RtcEngineImpl engine, long user, int reason) {
        this.engine = engine;
        this.user = user;
        this.reason = reason;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeUserLeave(engine, user, reason);
    }
}
