package com.netease.nimlib.sdk.avsignalling.event;

/**
 * 用户离开事件
 */
public class UserLeaveEvent extends ChannelCommonEvent {

    /**
     * BaseEvent 构造
     *
     * @param event
     */
    public UserLeaveEvent(SignallingEvent event) {
        // Unlike UserJoinEvent it carries no member details; only the wrapped event's fields
        // exist.
        super(event);
    }
}
