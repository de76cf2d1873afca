package com.netease.nrtc.event;

/**
 * Video events reported to the event server.
 */
public final class VideoEvents {

    /**
     * The sender's scaling mode was switched.
     */
    public static class SendScaleModeEvent extends RtcEvent {
        public SendScaleModeEvent(boolean on, int mirrorMode) {
            put("on", on);
            put("mirror_mode", mirrorMode);
        }

        @Override
        public String name() {
            return "send_scale_mode";
        }
    }

    private VideoEvents() {
    }
}
