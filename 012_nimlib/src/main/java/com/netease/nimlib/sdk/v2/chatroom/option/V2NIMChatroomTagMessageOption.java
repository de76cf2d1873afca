/*
 * Describes a query for chatroom messages by tags, with optional message types, a time window, a
 * limit and a direction. The setters take boxed values, so passing null restores a field's
 * default: begin and end time 0, limit 100 and descending direction. isValid checks the resolved
 * values in this order: a tag list that CollectionUtils.isNullOrEmpty does not flag, a positive
 * limit, a consistent time window, and no null message type.
 */
package com.netease.nimlib.sdk.v2.chatroom.option;

import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;
import java.util.List;

public class V2NIMChatroomTagMessageOption implements Serializable {

    private List<String> tags;

    private List<V2NIMMessageType> messageTypes;

    private Long beginTime;

    private Long endTime;

    private Integer limit;

    private V2NIMMessageQueryDirection direction;

    public List<String> getTags() {
        return tags;
    }

    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    public long getBeginTime() {
        if (beginTime == null) {
            return 0;
        }
        return beginTime;
    }

    public long getEndTime() {
        if (endTime == null) {
            return 0;
        }
        return endTime;
    }

    /**
     * Returns Integer, yet never null, since a null field becomes 100.
     */
    public Integer getLimit() {
        if (limit == null) {
            return 100;
        }
        return limit;
    }

    public V2NIMMessageQueryDirection getDirection() {
        if (direction == null) {
            return V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC;
        }
        return direction;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setMessageTypes(List<V2NIMMessageType> messageTypes) {
        this.messageTypes = messageTypes;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setDirection(V2NIMMessageQueryDirection direction) {
        this.direction = direction;
    }

    public boolean isValid() {
        if (CollectionUtils.isNullOrEmpty(tags)) {
            return false;
        }

        if (getLimit() <= 0) {
            return false;
        }

        // An end time of 0 skips the window check; otherwise a begin after the end fails. For
        // example, begin 2000 with end 1000 is rejected, while end 0 accepts any begin.
        if (getEndTime() > 0 && getBeginTime() > getEndTime()) {
            return false;
        }

        if (messageTypes != null && messageTypes.contains(null)) {
            return false;
        }

        return true;
    }
}
