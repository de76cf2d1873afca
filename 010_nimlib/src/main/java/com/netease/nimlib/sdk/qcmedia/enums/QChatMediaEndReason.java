package com.netease.nimlib.sdk.qcmedia.enums;

/**
 * Why the local member's RTC channel ended.
 */
public enum QChatMediaEndReason {
    /** The member left. */
    LEAVE_BY_SELF,
    /** The login went wrong. */
    LOGIN_STATE_ERROR,
    /** The channel's data could not be synced. */
    SYNC_DATA_ERROR,
    /** The same account joined elsewhere. */
    KICK_BY_SELF,
    /** A manager removed the member. */
    KICK_OUT,
    /** A member closed the channel. */
    CLOSE_BY_MEMBER,
    /** The channel's time ran out. */
    END_OF_LIFE,
    /** Everyone left. */
    ALL_MEMBERS_OUT,
    /** The server closed the channel. */
    CLOSE_BY_BACKEND,
    UNKNOWN
}
