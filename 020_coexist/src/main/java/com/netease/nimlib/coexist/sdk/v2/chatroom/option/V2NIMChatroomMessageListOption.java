/*
 * Holds the parameters for listing chatroom messages: query direction, message types, begin time
 * and page size. Fields are boxed and stay null with the no-arg constructor. Each getter replaces
 * null with a default: DESC for direction, 0 for begin time and 100 for the limit. The
 * four-argument constructor sets every field at once, though a null direction passed there still
 * reads back as DESC.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom.option;

import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;
import java.util.List;

public class V2NIMChatroomMessageListOption implements Serializable {

    /**
     * 查询方向，未设置时为 V2NIM_QUERY_DIRECTION_DESC
     */
    private V2NIMMessageQueryDirection direction;

    /**
     * 需要查询的消息种类列表
     */
    private List<V2NIMMessageType> messageTypes;

    /**
     * 起始消息时间点。
     */
    private Long beginTime;

    /**
     * 本次查询的消息条数限制，默认100。
     */
    private Integer limit;

    public V2NIMChatroomMessageListOption() {

    }

    /**
     * beginTime and limit are primitives here and are boxed on assignment, so only direction and
     * messageTypes can remain null.
     */
    public V2NIMChatroomMessageListOption(V2NIMMessageQueryDirection direction, List<V2NIMMessageType> messageTypes, long beginTime, int limit) {
        this.direction = direction;
        this.messageTypes = messageTypes;
        this.beginTime = beginTime;
        this.limit = limit;
    }

    /**
     * 获取查询方向
     *
     * @return 查询方向
     */
    public V2NIMMessageQueryDirection getDirection() {
        if (direction == null) {
            return V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC;
        }
        return direction;
    }

    /**
     * 获取需要查询的消息种类列表
     *
     * @return 查询的消息种类列表
     */
    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    /**
     * 获取查询的起始消息时间点
     *
     * @return 查询的起始消息时间点
     */
    public long getBeginTime() {
        // Returns 0 when no begin time was set. setBeginTime takes a primitive long, so it cannot
        // reset the field to null.
        if (beginTime == null) {
            return 0L;
        }
        return beginTime;
    }

    /**
     * 获取本次查询的消息条数限制，默认100。
     *
     * @return 本次查询的消息条数限制
     */
    public int getLimit() {
        if (limit == null) {
            return 100;
        }
        return limit;
    }

    /**
     * 设置查询方向
     *
     * @param direction 查询方向
     */
    public void setDirection(V2NIMMessageQueryDirection direction) {
        this.direction = direction;
    }

    /**
     * 设置需要查询的消息种类列表
     *
     * @param messageTypes 需要查询的消息种类列表
     */
    public void setMessageTypes(List<V2NIMMessageType> messageTypes) {
        this.messageTypes = messageTypes;
    }

    /**
     * 设置查询的起始消息时间点
     *
     * @param beginTime 查询的起始消息时间点
     */
    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * 设置本次查询的消息条数限制
     *
     * @param limit 本次查询的消息条数
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Fails when the types list contains a null entry or the effective limit is 0 or below. A null
     * types list passes, and so does an unset limit, which is read as 100.
     */
    public boolean isValid() {
        if (messageTypes != null && messageTypes.contains(null)) {
            return false;
        }
        if (getLimit() <= 0) {
            return false;
        }
        return true;
    }

}
