package com.netease.yunxin.report.sdk.tracker;

import com.netease.yunxin.report.sdk.event.AbsEvent;

/**
 * Keeps only the latest heartbeat: each beat reports the current state.
 */
public class HeartbeatEventTracker extends AbsEventTracker {

    @Override
    public void track(AbsEvent event) {
        events.clear();
        events.add(event);
    }
}
