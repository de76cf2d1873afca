package com.netease.nimlib.sdk.msg.model;

/**
 * Which way a history query runs from its anchor: FORWARD toward older messages (newest
 * first), BACKWARD toward newer ones (oldest first).
 */
public enum GetMessageDirectionEnum {
    FORWARD,
    BACKWARD
}
