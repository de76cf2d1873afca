package com.netease.nimlib.avchat;

import com.netease.nimlib.invocation.ObserverInterface;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.Map;

/**
 * 音视频通话事件观察者接口
 */
@ObserverInterface
public interface AVChatObserver {

    /**
     * 应答事件通知(被叫)
     */
    void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> callback, boolean register);

    /**
     * 接通事件通知（双方）
     */
    void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> callback, boolean register);

    /**
     * 挂断事件通知(双方)
     */
    void observeHangUpNotification(Observer<AVChatCommonEvent> callback, boolean register);

    /**
     * 网络通话控制事件通知
     */
    void observeControlNotification(Observer<AVChatControlEvent> callback, boolean register);

    /**
     * 异步接受到account有对应的uid
     */
    void observeUserAccountUidMappingNotification(Observer<Map<String, Long>> callback, boolean register);
}
