/*
 * Carries the full channel info for a member update notification in a single reference set once by
 * the constructor. Unlike SyncChannelListEvent, it is not Serializable.
 */
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;

/**
 * 成员数据更新事件
 */
public class MemberUpdateEvent {

    /* 频道全局信息*/
    private ChannelFullInfo channelFullInfo;


    public MemberUpdateEvent(ChannelFullInfo channelFullInfo) {
        this.channelFullInfo = channelFullInfo;
    }


    public ChannelFullInfo getChannelFullInfo() {
        return channelFullInfo;
    }
}
