/*
 * Delays a join notice. It keeps the user ID and PeopleJoinInfo given at construction and passes
 * both to RtcEngineImpl.invokeUserJoined when the task runs.
 */
package com.netease.nrtc.engine.impl;

import com.netease.nrtc.internal.PeopleJoinInfo;

/**
 * A user joined the channel, handled on the UI thread.
 */
final class PeopleJoinedTask implements Runnable {

    private final RtcEngineImpl engine;
    private final long user;
    private final PeopleJoinInfo info;

    PeopleJoinedTask(RtcEngineImpl engine, long user, PeopleJoinInfo info) {
        this.engine = engine;
        this.user = user;
        this.info = info;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeUserJoined(engine, user, info);
    }
}
