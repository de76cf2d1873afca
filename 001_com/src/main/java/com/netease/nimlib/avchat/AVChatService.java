/*
 * Contract for call signaling: starting, accepting, rejecting and hanging up point-to-point calls,
 * joining or creating named channels, sending control commands and looking up uids. Most calls
 * return futures that resolve later; the uid query and the result upload return nothing.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveTaskConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;

/**
 * 音视频相关接口
 */
public interface AVChatService {

    /**
     * Receives the JSON text of a finished net detection; NetDetectHelper calls it with the
     * detection result's toJson output.
     */
    void uploadNetDetectResult(String json);

    /**
     * 发起点对点通话
     */
    AbortableFuture<AVChatDataImpl> call(final String account, final AVChatType callType, AVChatNotifyOption option, final String extend);

    /**
     * 接听通话
     */
    InvocationFuture<Void> accept(AVChatDataImpl avChatData, final String extraPayload);

    /**
     * 为iOS端主动发起 响铃通知
     */
    InvocationFuture<AccountList> sendKeepCallingNotifyToIOS(AVChatDataImpl avChatData);

    /**
     * 拒绝通话
     */
    InvocationFuture<Void> reject(AVChatDataImpl data, String extra);

    /**
     * 被叫端或者主叫端挂断通知
     */
    InvocationFuture<Void> hangUp(final long channelId);

    /**
     * 查询账号的UID映射
     */
    void queryUserAccountUidMapping(String account, List<Long> uids);

    /**
     * 音视频控制
     */
    InvocationFuture<Void> sendControlCommand(long channelId, byte control);

    /**
     * @param createIfNotExist 不存在的话是否创建
     * @param extraInfo 加入信息
     */
    AbortableFuture<AVChatDataImpl> joinChannelByName(final String roomName, boolean createIfNotExist, String extraInfo);

    /**
     * Resolves with the created channel's info, whose getTimetagMs carries its time tag.
     */
    InvocationFuture<ChannelInfoImpl> createChannelByName(final String roomName, boolean multiMode, String extraInfo, List<AVChatLiveTaskConfig> configs);

}
