package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.InviteAckStatus;

/**
 * 邀请的Ack通知
 */
public class InviteAckEvent extends ChannelCommonEvent {


    /**
     * 被邀请人员 account
     */
    private String toAccountId;

    /**
     * 请求id
     */
    private String requestId;

    /**
     * 接受或者拒绝操作
     */
    private InviteAckStatus ackStatus;

    /**
     * BaseEvent 构造
     *
     * @param event
     * @param toAccountId 被邀请的人员id
     * @param requestId 请求标识
     * @param ackStatus 接受或者拒绝标识
     */
    public InviteAckEvent(SignallingEvent event, String toAccountId, String requestId, InviteAckStatus ackStatus) {
        // toAccountId, requestId and ackStatus are stored unchecked, so any of them may be null if
        // passed as null.
        super(event);
        this.toAccountId = toAccountId;
        this.requestId = requestId;
        this.ackStatus = ackStatus;
    }


    /**
     * @return 获取被邀请人的account
     */
    public String getToAccountId() {
        return toAccountId;
    }


    /**
     * @return 获取 请求Id
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * @return 获取 接受或者拒绝标识
     */
    public InviteAckStatus getAckStatus() {
        // Compare against the InviteAckStatus constants; the int code is available through
        // getValue.
        return ackStatus;
    }
}
