/*
 * Bundles the result of joining a channel while accepting an invite: the constructor wraps base
 * info and members into one ChannelFullInfo, keeps the status integer unchecked as the call
 * status, and the two getters return those final fields.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * 音视频信令加入并接受邀请操作回调
 */
public class JoinAndAcceptResult {
    @NonNull
    private final ChannelFullInfo channelFullInfo;
    private final int callStatus;

    public JoinAndAcceptResult(ChannelBaseInfo baseInfo, ArrayList<MemberInfo> members, int status) {
        this.channelFullInfo = new ChannelFullInfo(baseInfo, members);
        // The parameter named status is stored as callStatus, which is what getCallStatus returns.
        this.callStatus = status;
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
