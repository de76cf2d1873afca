/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api;

/**
 * Why a room ended for the local member.
 */
public enum NERoomEndReason {
    LEAVE_BY_SELF,
    SYNC_DATA_ERROR,
    KICK_BY_SELF,
    KICK_OUT,
    CLOSE_BY_MEMBER,
    END_OF_LIFE,
    ALL_MEMBERS_OUT,
    CLOSE_BY_BACKEND,
    LOGIN_STATE_ERROR,
    UNKNOWN
}
