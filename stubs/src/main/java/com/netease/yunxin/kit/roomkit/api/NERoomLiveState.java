/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api;

/**
 * Whether a room is streamed live.
 */
public enum NERoomLiveState {
    IDLE,
    STARTED,
    PAUSED,
    STOPPED
}
