package com.netease.nimlib.avchat;

import com.netease.nimlib.invocation.ObserveEvent;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.Map;

/**
 * 音视频相关事件
 */
@ObserveEvent
public interface AVChatObserver {

    /**
     * 通话结束的系统消息
     */
    void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register);

    /**
     * 对方的回复ACK
     */
    void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register);

    /**
     * 在线时的响应ACK
     */
    void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register);

    /**
     * 音视频控制信号
     */
    void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register);

    /**
     * 账号与uid的映射
     */
    void observeUserAccountUidMappingNotification(Observer<Map<String, Long>> observer, boolean register);
}
