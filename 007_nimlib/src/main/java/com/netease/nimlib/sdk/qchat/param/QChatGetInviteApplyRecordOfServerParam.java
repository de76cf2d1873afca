package com.netease.nimlib.sdk.qchat.param;

/**
 * serverId is a required primitive; every other field is optional, and null means not given.
 */
public class QChatGetInviteApplyRecordOfServerParam {

    /**
     * [必填] 服务器id
     */
    private final long serverId;

    /**
     * [可选] 起始时间戳
     */
    private Long fromTime;

    /**
     * [可选] 结束时间戳
     */
    private Long toTime;

    /**
     * [可选] 是否倒序
     */
    private Boolean reverse;

    /**
     * [可选] 次数限制
     */
    private Integer limit;

    /**
     * [可选] 排除的记录ID
     */
    private Long excludeRecordId;

    /**
     * Only serverId is set; all optional fields stay null.
     */
    public QChatGetInviteApplyRecordOfServerParam(long serverId) {
        this.serverId = serverId;
    }

    /**
     * Null is allowed for every optional argument; nothing is checked until isValid.
     */
    public QChatGetInviteApplyRecordOfServerParam(long serverId, Long fromTime, Long toTime, Boolean reverse, Integer limit, Long excludeRecordId) {
        this.serverId = serverId;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.reverse = reverse;
        this.limit = limit;
        this.excludeRecordId = excludeRecordId;
    }

    public long getServerId() {
        return serverId;
    }

    public Long getFromTime() {
        return fromTime;
    }

    public void setFromTime(Long fromTime) {
        this.fromTime = fromTime;
    }

    public Long getToTime() {
        return toTime;
    }

    public void setToTime(Long toTime) {
        this.toTime = toTime;
    }

    public Boolean getReverse() {
        return reverse;
    }

    public void setReverse(Boolean reverse) {
        this.reverse = reverse;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Long getExcludeRecordId() {
        return excludeRecordId;
    }

    public void setExcludeRecordId(Long excludeRecordId) {
        this.excludeRecordId = excludeRecordId;
    }

    /**
     * Same checks as the self variant, plus serverId must be positive. For example, serverId 0
     * gives false even when every optional field is null.
     */
    public boolean isValid() {
        if (fromTime != null && fromTime < 0) {
            return false;
        }
        if (toTime != null && toTime < 0) {
            return false;
        }
        if (limit != null && limit < 0) {
            return false;
        }
        // Unlike the optional numbers, zero is rejected here as well as negatives.
        if (serverId <= 0) {
            return false;
        }
        return true;
    }



    @Override
    public String toString() {
        return "QChatGetInviteApplyRecordOfServerParam{" +
                "serverId=" + serverId +
                ", fromTime=" + fromTime +
                ", toTime=" + toTime +
                ", reverse=" + reverse +
                ", limit=" + limit +
                ", excludeRecordId=" + excludeRecordId +
                '}';
    }
}
