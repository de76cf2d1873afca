/*
 * Declares the call-control operations of audio and video chat: placing, accepting, rejecting and
 * ending one-to-one calls, sending control commands during a call, and creating or joining named
 * channels. Calls that start or join a session return an AbortableFuture carrying an
 * AVChatCallInfo. That object is then handed back to accept, reject and
 * sendKeepCallingNotifyToIOS. Operations on a running call instead take the long chat id, which
 * AVChatCallInfo.getChatId returns from its channelId field. Results come back through the
 * returned futures; the two void methods give the caller no result.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveTaskConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;

/**
 * NetDetectHelper gets this service through NIMClient.getService and calls uploadNetDetectResult
 * with RtcNetDetectResult.toJson output. It does so only for results whose code is 200, and
 * startNetDetectWithCallback also limits that upload to once per twenty minutes.
 */
public interface AVChatService {

    /**
     * 拨打音视频电话
     * @param account 音视频通话的另一方帐号
     * @param callType 音视频通话类型
     * @param notifyOption 通知选项
     * @param extra 额外扩展字段
     * @return 可中断的任务对象，结果为 {@link AVChatCallInfo}
     */
    AbortableFuture<AVChatCallInfo> call(String account, AVChatType callType, AVChatNotifyOption notifyOption, String extra);

    /**
     * 接听音视频电话
     * @param callInfo {@link AVChatCallInfo}
     * @param extra   额外扩展字段
     * @return 接听任务的 {@code InvocationFuture}对象
     */
    InvocationFuture<Void> accept(AVChatCallInfo callInfo, String extra);

    /**
     * 拒绝接听音视频电话
     * @param callInfo {@link AVChatCallInfo}
     * @param extra    额外扩展字段
     * @return 拒绝任务的 {@code InvocationFuture}对象
     */
    InvocationFuture<Void> reject(AVChatCallInfo callInfo, String extra);

    /**
     * 挂断音视频通话
     * @param chatId   通话id
     * @return 挂断任务的 {@code InvocationFuture}对象
     */
    InvocationFuture<Void> hangUp(long chatId);

    /**
     * 在音视频通话过程中发送控制指令
     * @param chatId  通话id
     * @param command 控制指令
     * @return 控制任务的 {@code InvocationFuture}对象
     */
    InvocationFuture<Void> sendControlCommand(long chatId, byte command);

    /**
     * 向 iOS 被叫方发送保持呼叫的通知
     * @param callInfo AVChatCallInfo，音视频信息
     * @return 任务的 {@code InvocationFuture}对象，结果为 {@link AVChatKeepCallingInfo}
     */
    InvocationFuture<AVChatKeepCallingInfo> sendKeepCallingNotifyToIOS(AVChatCallInfo callInfo);

    /**
     * 创建音视频频道
     * @param channelName 创建的频道的名字
     * @param isLiveChannel 是否为直播频道
     * @param extra:额外扩展字段
     * @param avChatLiveConfigs 直播任务配置
     * @return 任务的 {@code InvocationFuture}对象，结果为 {@link AVChatChannelInfo}
     */
    InvocationFuture<AVChatChannelInfo> createChannelByName(String channelName, boolean isLiveChannel, String extra, List<AVChatLiveTaskConfig> avChatLiveConfigs);


    /**
     * 加入音视频频道
     * @param channelName 加入频道的名字
     * @param isLiveChannel 是否为直播频道
     * @param extra:额外扩展字段
     * @return 可中断的任务对象，结果为 {@link AVChatCallInfo}
     */
    AbortableFuture<AVChatCallInfo> joinChannelByName(String channelName, boolean isLiveChannel, String extra);

    /**
     * 查询用户帐号和 uid 间的映射关系
     * @param queryType: 查询类型
     * @param uidList: 查询的 uid 列表
     */
    void queryUserAccountUidMapping(String queryType, List<Long> uidList);

    /**
     * 上传网络拨测结果
     * @param dataInformation:拨测结果，即 {@link com.netease.nrtc.engine.rawapi.RtcNetDetectResult#toJson()} 的返回值
     */
    void uploadNetDetectResult(String dataInformation);

}
