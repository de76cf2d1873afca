/*
 * Carries the parameters of one history query. All of them are fixed at construction except the
 * last-message flag. MessageQueryManager reads them both for local store queries and for the
 * server request.
 */
package com.netease.nimlib.session.query;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.GetMessageDirectionEnum;

import java.util.List;

/**
 * A query of a conversation's history: its time range (an end of 0 is now), the anchor
 * message's ids, how many, which way, the message types (none: all), and where to look (the
 * server as strict mode asks, or this device only).
 */
public class MessageQueryOption {

    private final String sessionId;

    private final SessionTypeEnum sessionType;

    private final long beginTime;

    /**
     * When a covered range is noted, an end of 0 or less is read as Long.MAX_VALUE.
     */
    private final long endTime;

    /**
     * The server id goes only into the server request; the client id goes into both the local
     * query and the server request.
     */
    private final long anchorServerId;

    private final String anchorClientId;

    private final int limit;

    /**
     * BACKWARD gives ascending local order. It also decides whether a fetched page's last message
     * bounds the end or the begin of the noted range.
     */
    private final GetMessageDirectionEnum direction;

    /**
     * Kept as given, not copied, so later changes to the caller's list show through.
     */
    private final List<MsgTypeEnum> messageTypes;

    private final boolean strictMode;

    private final boolean onlyQueryLocal;

    private final boolean persist;

    /**
     * The one mutable field; set after construction, it turns the server reply into a list result
     * that carries the last message.
     */
    private boolean needLastMessage;

    public MessageQueryOption(String sessionId, SessionTypeEnum sessionType, long beginTime, long endTime, long anchorServerId,
                              String anchorClientId, int limit, GetMessageDirectionEnum direction, List<MsgTypeEnum> messageTypes,
                              boolean strictMode, boolean onlyQueryLocal, boolean persist) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.anchorServerId = anchorServerId;
        this.anchorClientId = anchorClientId;
        this.limit = limit;
        this.direction = direction;
        this.messageTypes = messageTypes;
        this.strictMode = strictMode;
        this.onlyQueryLocal = onlyQueryLocal;
        this.persist = persist;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getAnchorServerId() {
        return anchorServerId;
    }

    public String getAnchorClientId() {
        return anchorClientId;
    }

    public int getLimit() {
        return limit;
    }

    public GetMessageDirectionEnum getDirection() {
        return direction;
    }

    public List<MsgTypeEnum> getMessageTypes() {
        return messageTypes;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public boolean isOnlyQueryLocal() {
        return onlyQueryLocal;
    }

    /** Whether the messages the server gives are stored. */
    public boolean isPersist() {
        return persist;
    }

    public boolean isNeedLastMessage() {
        return needLastMessage;
    }

    public void setNeedLastMessage(boolean needLastMessage) {
        this.needLastMessage = needLastMessage;
    }

    @Override
    public String toString() {
        // Leaves out the anchors, message types and flags.
        return "MessageQueryOption{" + sessionType + " " + sessionId + " " + beginTime + "~" + endTime + " limit " + limit + " " + direction + "}";
    }
}
