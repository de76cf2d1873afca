package com.netease.nimlib.sdk.rts.constant;

/**
 * Which side of a session gave up waiting: the caller for an answer, or the callee before
 * answering.
 */
public enum RTSTimeOutEvent {
    OUTGOING_TIMEOUT,
    INCOMING_TIMEOUT
}
