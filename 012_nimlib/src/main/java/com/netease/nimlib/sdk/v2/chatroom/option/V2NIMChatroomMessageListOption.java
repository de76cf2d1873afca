/*
 * Describes a chatroom history query: direction, message-type filter, start time and page size.
 * Fields are nullable so the getters can supply defaults when unset: descending direction, begin
 * time 0 and limit 100. isValid checks the type list and the resolved limit.
 */
package com.netease.nimlib.sdk.v2.chatroom.option;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;
import java.util.List;

public class V2NIMChatroomMessageListOption implements Serializable {

    /**
     * 查询方向
     */
    private V2NIMMessageQueryDirection direction;

    /**
     * 消息类型列表
     */
    private List<V2NIMMessageType> messageTypes;

    /**
     * 拉取起始时间
     */
    private Long beginTime;

    /**
     * 返回数目限制
     */
    private Integer limit;

    public V2NIMChatroomMessageListOption() {

    }

    /**
     * The primitive parameters are boxed on assignment, so beginTime and limit are never null
     * after this constructor, while direction and messageTypes may be.
     */
    public V2NIMChatroomMessageListOption(V2NIMMessageQueryDirection direction,
                                          List<V2NIMMessageType> messageTypes,
                                          long beginTime,
                                          int limit) {
        this.direction = direction;
        this.messageTypes = messageTypes;
        this.beginTime = beginTime;
        this.limit = limit;
    }

    public V2NIMMessageQueryDirection getDirection() {
        if (direction == null) {
            return V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC;
        }
        return direction;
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

    public int getLimit() {
        if (limit == null) {
            return 100;
        }
        return limit;
    }

    public void setDirection(V2NIMMessageQueryDirection direction) {
        this.direction = direction;
    }

    public void setMessageTypes(List<V2NIMMessageType> messageTypes) {
        this.messageTypes = messageTypes;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isValid() {
        // A null list passes as no filter; a list holding a null entry is rejected before the
        // limit is checked.
        if (messageTypes != null && messageTypes.contains(null)) {
            return false;
        }

        // Reads through getLimit, so an unset limit counts as 100 and passes, while setLimit(-1)
        // fails.
        if (getLimit() <= 0) {
            return false;
        }

        return true;
    }
}
