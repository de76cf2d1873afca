package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveTaskConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;

/**
 * 音视频通话远程服务接口
 */
public interface AVChatService {

    /**
     * 主动发起呼叫
     */
    AbortableFuture<AVChatDataImpl> call(String account, AVChatType callType, AVChatNotifyOption notifyOption, String extra);

    /**
     * 接听
     */
    InvocationFuture<Void> accept(AVChatDataImpl avChatData, String reqId);

    /**
     * 拒绝接听
     */
    InvocationFuture<Void> reject(AVChatDataImpl avChatData, String reqId);

    /**
     * 挂断
     */
    InvocationFuture<Void> hangUp(long chatId);

    /**
     * 发送操作命令（仅在已经接通的情况下才可以使用）
     */
    InvocationFuture<Void> sendControlCommand(long chatId, byte command);

    /**
     * 通知 ios pushkit 推送
     */
    InvocationFuture<AVChatKeepCallingInfo> sendKeepCallingNotifyToIOS(AVChatDataImpl data);

    /**
     * 主动创建一个房间
     */
    InvocationFuture<AVChatChannelInfoImpl> createChannelByName(String channelName, boolean resident, String serverRecordAudio, List<AVChatLiveTaskConfig> list);

    /**
     * 主动加入一个房间
     */
    AbortableFuture<AVChatDataImpl> joinChannelByName(String channelName, boolean sendUserAccount2Peer, String customInfo);

    /**
     * 查询一组uid对应的帐号（结果通过观察者通知）
     */
    void queryUserAccountUidMapping(String reqId, List<Long> uids);

    /**
     * 上报网络状态检测
     */
    void uploadNetDetectResult(String result);
}
