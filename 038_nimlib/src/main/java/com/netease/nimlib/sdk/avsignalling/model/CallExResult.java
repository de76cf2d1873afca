/*
 * Bundles the result of a call: the constructor wraps the channel's base info and member list into
 * one ChannelFullInfo and stores the integer call status as given, with no range check, and final
 * fields expose both through getters.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * 音视频信令呼叫结果回调
 */
public class CallExResult {
    @NonNull
    private final ChannelFullInfo channelFullInfo;
    private final int callStatus;

    public CallExResult(ChannelBaseInfo baseInfo, ArrayList<MemberInfo> memberInfo, int callStatus) {
        // Base info and members are merged here, so callers read the channel view through
        // getChannelFullInfo alone.
        this.channelFullInfo = new ChannelFullInfo(baseInfo, memberInfo);
        this.callStatus = callStatus;
    }

    /**
     * 获取通道全量信息
     *
     * @return {@link ChannelFullInfo}
     */
    @NonNull
    public ChannelFullInfo getChannelFullInfo() {
        return channelFullInfo;
    }

    /**
     * 获取呼叫状态
     *
     * @return 呼叫状态
     */
    public int getCallStatus() {
        return callStatus;
    }
}
