package com.netease.nimlib.sdk.v2.message.option;

import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;

import java.io.Serializable;

/**
 * 用于描述话题回复消息列表查询的参数
 */
public class V2NIMThreadMessageListOption implements Serializable {

    /**
     * 消息索引
     */
    private V2NIMMessageRefer messageRefer;

    /**
     * 起始时间
     */
    private long beginTime = 0;

    /**
     * 结束时间
     */
    private long endTime = 0;

    /**
     * 排除消息ID
     */
    private String excludeMessageServerId = null;

    /**
     * 分页大小限制 默认50
     */
    private Integer limit = 50;

    /**
     * 查询方向 默认为`DESC`方向
     */
    private V2NIMQueryDirection direction = V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC;

    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    public void setMessageRefer(V2NIMMessageRefer messageRefer) {
        this.messageRefer = messageRefer;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getExcludeMessageServerId() {
        return excludeMessageServerId;
    }

    public void setExcludeMessageServerId(String excludeMessageServerId) {
        this.excludeMessageServerId = excludeMessageServerId;
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * limit is a boxed Integer and accepts null. A null limit makes isValid return false.
     */
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public V2NIMQueryDirection getDirection() {
        return direction;
    }

    /**
     * Any value, including null, is stored as given. There is no DESC fallback like the one in the
     * builders.
     */
    public void setDirection(V2NIMQueryDirection direction) {
        this.direction = direction;
    }

    /**
     * 检查必要参数是否合法
     */
    public boolean isValid() {
        // messageRefer is checked first through MessageReferImpl.isValid. A false result rejects the option before
        // limit is read.
        if (!MessageReferImpl.isValid(messageRefer)) {
            return false;
        }

        // Null, zero and negative page sizes are rejected.
        if (limit == null || limit <= 0) {
            return false;
        }

        // A bound of 0 counts as unset, so the order is checked only when both are non-zero. Begin
        // 100 with end 0 passes, while begin 200 with end 100 fails.
        if (beginTime != 0 && endTime != 0 && beginTime > endTime) {
            return false;
        }

        return true;
    }
}
