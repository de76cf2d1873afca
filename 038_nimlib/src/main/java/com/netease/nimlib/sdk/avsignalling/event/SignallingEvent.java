package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

import java.io.Serializable;

/**
 * 信令事件
 */
public interface SignallingEvent extends Serializable {

    /**
     * @return 获取信令频道信息
     */
    ChannelBaseInfo getChannelBaseInfo();

    /**
     * @return 获取事件发起方的account
     */
    String getFromAccountId();

    /**
     * @return 获取事件的自定义字段
     */
    String getCustomInfo();

    /**
     * @return 获取事件类型
     */
    SignallingEventType getEventType();

    /**
     * @return 获取事件的时间戳
     */
    long getTime();
}
