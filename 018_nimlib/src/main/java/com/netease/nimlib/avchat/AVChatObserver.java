package com.netease.nimlib.avchat;

import com.netease.nimlib.observer.ObserverService;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.Map;

/**
 * 音视频通话通知观察者
 */
@ObserverService
public interface AVChatObserver {

    /**
     * 被叫方接听通知
     * @param aVChatCalleeAckEvent 被叫方接听通知的观察者
     */
    void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> aVChatCalleeAckEvent, boolean incoming);

    /**
     * 成员在线通知
     * @param aVChatOnlineAckEvent 在线成员通知的观察者
     */
    void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> aVChatOnlineAckEvent, boolean incoming);

    /**
     * 通话挂断通知
     * @param avChatCommonEvent 挂断通知的观察者
     */
    void observeHangUpNotification(Observer<AVChatCommonEvent> avChatCommonEvent, boolean incoming);

    /**
     * 收到对方发送的控制指令时的通知
     * @param aVChatControlEvent 控制指令通知的观察者
     */
    void observeControlNotification(Observer<AVChatControlEvent> aVChatControlEvent, boolean incoming);

    /**
     * 用户帐号和 uid 映射关系的通知
     * @param userAccountUidMapping 映射关系通知的观察者
     */
    void observeUserAccountUidMappingNotification(Observer<Map<String, Long>> userAccountUidMapping, boolean register);
}
