package com.netease.nimlib.session.query;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A time range of a conversation whose messages the local history holds whole, because they
 * were fetched from the server (an end of Long.MAX_VALUE is now).
 */
public class SessionMessageCache {

    private final String sessionId;

    private final SessionTypeEnum sessionType;

    private long beginTime;

    private long endTime;

    public SessionMessageCache(String sessionId, SessionTypeEnum sessionType, long beginTime, long endTime) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    /** The range a query asks for. */
    public static SessionMessageCache fromOption(MessageQueryOption option) {
        return new SessionMessageCache(option.getSessionId(), option.getSessionType(), option.getBeginTime(),
                option.getEndTime() <= 0 ? Long.MAX_VALUE : option.getEndTime());
    }

    public boolean covers(SessionMessageCache other) {
        return other != null && TextUtils.equals(sessionId, other.sessionId) && sessionType == other.sessionType
                && beginTime <= other.beginTime && endTime >= other.endTime;
    }

    /** A range that joins or overlaps this one widens it (true); another is left out. */
    public boolean merge(long begin, long end) {
        if (begin > endTime || end < beginTime) {
            return false;
        }
        beginTime = Math.min(beginTime, begin);
        endTime = Math.max(endTime, end);
        return true;
    }
}
