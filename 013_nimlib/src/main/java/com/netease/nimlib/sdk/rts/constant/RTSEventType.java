/*
 * Read through RTSCommonEvent.getEvent, which returns the constant given to the event's
 * constructor unchanged.
 */
package com.netease.nimlib.sdk.rts.constant;

/**
 * What happened in a session.
 */
public enum RTSEventType {
    CALLEE_ACK_AGREE,
    CALLEE_ACK_REJECT,
    CALLEE_ONLINE_CLIENT_ACK_AGREE,
    CALLEE_ONLINE_CLIENT_ACK_REJECT,
    PEER_HANG_UP,
    CONTROL_NOTIFICATION,
    NOTIFY_ACCOUNT_ID_MAPPING
}
