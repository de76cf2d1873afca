package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

/**
 * 持有的频道信息部分字段可能未更新，邀请阶段触发该事件
 */
public class InvitedEvent extends ChannelCommonEvent {

    /**
     * 被邀请人的account
     */
    private String toAccountId;

    /**
     * 请求id
     */
    private String requestId;

    /**
     * 推送配置文件
     */
    private SignallingPushConfig pushConfig;


    /**
     * BaseEvent 构造
     *
     * @param event
     * @param toAccountId
     * @param requestId
     * @param pushConfig
     */
    public InvitedEvent(SignallingEvent event, String toAccountId, String requestId, SignallingPushConfig pushConfig) {
        // The extra fields are stored unchecked, and pushConfig may be null. Channel info still
        // reads from the wrapped event, so some fields may be outdated.
        super(event);
        this.toAccountId = toAccountId;
        this.requestId = requestId;
        this.pushConfig = pushConfig;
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
     * @return 获取 推送配置文件model
     */
    public SignallingPushConfig getPushConfig() {
        return pushConfig;
    }

}
