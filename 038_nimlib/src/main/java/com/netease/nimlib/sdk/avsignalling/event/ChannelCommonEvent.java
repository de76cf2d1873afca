/*
 * Wraps another SignallingEvent and forwards every interface method to it, while subclasses add
 * their own fields on top. The constructor is package-private, so only classes in this package can
 * create one.
 */
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

/**
 * 基类事件 ：自己以及他人加入、离开、此频道
 */
public class ChannelCommonEvent implements SignallingEvent {

    /**
     * 被包装的信令事件
     */
    private SignallingEvent event;


    /**
     * 构造方法
     *
     * @param event
     */
    ChannelCommonEvent(SignallingEvent event) {
        // The wrapped event is stored as given. A null is not rejected here, and it would surface
        // as a NullPointerException on the first getter call.
        this.event = event;
    }


    @Override
    public ChannelBaseInfo getChannelBaseInfo() {
        return event.getChannelBaseInfo();
    }

    /**
     * @return 获取事件发起方的account
     */
    @Override
    public String getFromAccountId() {
        return event.getFromAccountId();
    }

    /**
     * @return 获取事件的自定义字段
     */
    @Override
    public String getCustomInfo() {
        return event.getCustomInfo();
    }


    @Override
    public SignallingEventType getEventType() {
        return event.getEventType();
    }

    /**
     * @return 获取事件的时间戳
     */
    @Override
    public long getTime() {
        return event.getTime();
    }
}
