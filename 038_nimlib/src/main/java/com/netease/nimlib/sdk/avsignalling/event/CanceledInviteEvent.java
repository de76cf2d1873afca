package com.netease.nimlib.sdk.avsignalling.event;

/**
 * 取消邀请事件，持有的频道信息部分字段可能未更新
 */
public class CanceledInviteEvent extends ChannelCommonEvent {

    /**
     * 被邀请的人员id
     */
    private String toAccount;

    /**
     * 请求id
     */
    private String requestId;


    /**
     * Base 事件构造
     *
     * @param event
     * @param toAccount
     * @param requestId
     */
    public CanceledInviteEvent(SignallingEvent event, String toAccount, String requestId) {
        // Channel info, sender, custom info, type and time all come from the wrapped event; only
        // toAccount and requestId are held here.
        super(event);
        this.toAccount = toAccount;
        this.requestId = requestId;
    }

    /**
     * @return 获取接收人的account
     */
    public String getToAccount() {
        return toAccount;
    }


    /**
     * @return 获取 请求Id
     */
    public String getRequestId() {
        return requestId;
    }

}
