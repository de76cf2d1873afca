/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api.model;

/**
 * A member's video stream: the full one or the small one.
 */
public enum NEVideoStreamType {
    HIGH,
    LOW
}
