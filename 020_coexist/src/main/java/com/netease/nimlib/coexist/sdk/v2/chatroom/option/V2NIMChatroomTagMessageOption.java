/*
 * Holds the parameters for querying chatroom messages by tag: tags, message types, begin and end
 * times, a page size and a direction. All fields are boxed and the setters take boxed values, so
 * any field can be reset to null. The getters then supply 0 for both times, 100 for the limit and
 * DESC for the direction.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom.option;

import com.netease.nimlib.coexist.util.CollectionUtils;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;
import java.util.List;

public class V2NIMChatroomTagMessageOption implements Serializable {

    /**
     * 标签，不能为空
     */
    private List<String> tags;

    /**
     * 需要查询的消息种类列表
     */
    private List<V2NIMMessageType> messageTypes;

    /**
     * 起始消息时间点。
     */
    private Long beginTime;

    /**
     * 结束消息时间点。
     */
    private Long endTime;

    /**
     * 本次查询的消息条数限制，默认100。
     */
    private Integer limit;

    /**
     * 查询方向，未设置时为 V2NIM_QUERY_DIRECTION_DESC
     */
    private V2NIMMessageQueryDirection direction;

    public List<String> getTags() {
        return tags;
    }

    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    public long getBeginTime() {
        if (beginTime == null) {
            return 0L;
        }
        return beginTime;
    }

    public long getEndTime() {
        if (endTime == null) {
            return 0L;
        }
        return endTime;
    }

    /**
     * Returns 100 when the limit is unset, including after setLimit(null).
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

    /**
     * Fails when CollectionUtils.isEmpty reports the tags as empty, when the effective limit is 0
     * or below, when a set end time precedes the begin time, or when the types list holds a null.
     * An end time of 0 skips the ordering check: begin 500 with end 300 fails, but begin 500 with
     * end 0 passes.
     */
    public boolean isValid() {
        if (CollectionUtils.isEmpty(tags)) {
            return false;
        }
        if (getLimit() <= 0) {
            return false;
        }
        if (getEndTime() > 0 && getBeginTime() > getEndTime()) {
            return false;
        }
        if (messageTypes != null && messageTypes.contains(null)) {
            return false;
        }
        return true;
    }

}
