package com.netease.nrtc.report.api;

/**
 * The media a subscription event is about.
 */
public final class EventTypes {

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_EXTERNAL_AUDIO = 2;

    private EventTypes() {
    }
}
