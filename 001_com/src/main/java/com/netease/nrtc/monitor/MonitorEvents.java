package com.netease.nrtc.monitor;

import com.netease.nrtc.event.RtcEvent;

/**
 * Events the monitors report.
 */
public final class MonitorEvents {

    /**
     * A video milestone of the local stream, such as its first frame sent (1).
     */
    public static class VideoEvent extends RtcEvent {
        public VideoEvent(int state) {
            put("state", state);
        }

        @Override
        public String name() {
            return "monitor_video";
        }
    }

    private MonitorEvents() {
    }
}
