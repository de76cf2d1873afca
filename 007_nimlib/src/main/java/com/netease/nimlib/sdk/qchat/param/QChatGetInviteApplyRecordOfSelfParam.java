package com.netease.nimlib.sdk.qchat.param;

/**
 * Every field is optional; null means the value was not given.
 */
public class QChatGetInviteApplyRecordOfSelfParam {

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
     * Leaves every field null, which isValid accepts.
     */
    public QChatGetInviteApplyRecordOfSelfParam() {
    }

    /**
     * Null is allowed for any argument; nothing is checked until isValid.
     */
    public QChatGetInviteApplyRecordOfSelfParam(Long fromTime, Long toTime, Boolean reverse, Integer limit, Long excludeRecordId) {
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.reverse = reverse;
        this.limit = limit;
        this.excludeRecordId = excludeRecordId;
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
     * Nulls pass, and only negative numbers fail; zero is accepted. For example, limit 0 gives
     * true and limit -1 gives false. reverse and excludeRecordId are never checked.
     */
    public boolean isValid() {
        // Each time bound is checked on its own; fromTime and toTime are not compared with each
        // other.
        if (fromTime != null && fromTime < 0) {
            return false;
        }
        if (toTime != null && toTime < 0) {
            return false;
        }
        if (limit != null && limit < 0) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "QChatGetInviteApplyRecordOfSelfParam{" +
                "fromTime=" + fromTime +
                ", toTime=" + toTime +
                ", reverse=" + reverse +
                ", limit=" + limit +
                ", excludeRecordId=" + excludeRecordId +
                '}';
    }
}
