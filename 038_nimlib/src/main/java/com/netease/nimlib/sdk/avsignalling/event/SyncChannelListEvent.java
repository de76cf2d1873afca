/*
 * Wraps one ChannelFullInfo for the channel-list sync notification, which delivers an ArrayList of
 * these. Because the class is Serializable, the held info must also be serializable for
 * serialization to succeed.
 */
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;

import java.io.Serializable;

/**
 * 数据同步事件
 */
public class SyncChannelListEvent implements Serializable {

    /* 频道全局信息*/
    private ChannelFullInfo channelFullInfo;


    public SyncChannelListEvent(ChannelFullInfo channelFullInfo) {
        this.channelFullInfo = channelFullInfo;
    }


    public ChannelFullInfo getChannelFullInfo() {
        return channelFullInfo;
    }
}
