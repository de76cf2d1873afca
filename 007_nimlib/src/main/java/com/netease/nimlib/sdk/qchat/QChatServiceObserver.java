package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.invocation.ObserveEvent;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.qchat.event.QChatKickedOutEvent;
import com.netease.nimlib.sdk.qchat.event.QChatMessageDeleteEvent;
import com.netease.nimlib.sdk.qchat.event.QChatMessageRevokeEvent;
import com.netease.nimlib.sdk.qchat.event.QChatMessageUpdateEvent;
import com.netease.nimlib.sdk.qchat.event.QChatMultiSpotLoginEvent;
import com.netease.nimlib.sdk.qchat.event.QChatServerUnreadInfoChangedEvent;
import com.netease.nimlib.sdk.qchat.event.QChatStatusChangeEvent;
import com.netease.nimlib.sdk.qchat.event.QChatSystemNotificationUpdateEvent;
import com.netease.nimlib.sdk.qchat.event.QChatUnreadInfoChangedEvent;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatPushConfig;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;
import com.netease.nimlib.sdk.qchat.model.QChatTypingEvent;

import java.util.List;

/**
 * <h3>圈组观察者服务</h3>
 * {@link QChatServiceObserver}
 */
@ObserveEvent
@NIMService("圈组观察者")
public interface QChatServiceObserver {
    /**
     * 圈组连接状态观察者
     *
     * @param observer 回调，参数为 {@link QChatStatusChangeEvent}，增量注册接口
     * @param register 是否注册
     */
    void observeStatusChange(Observer<QChatStatusChangeEvent> observer, boolean register);

    /**
     * 同端登录多设备观察者
     *
     * @param observer 回调，参数为 {@link QChatMultiSpotLoginEvent}，增量注册接口
     * @param register 是否注册
     */
    void observeMultiSpotLogin(Observer<QChatMultiSpotLoginEvent> observer, boolean register);

    /**
     * 被踢出服务器事件观察者
     *
     * @param observer 回调，参数为 {@link QChatKickedOutEvent}，增量注册接口
     * @param register 是否注册
     */
    void observeKickedOut(Observer<QChatKickedOutEvent> observer, boolean register);

    /**
     * 消息接收观察者
     *
     * @param observer 回调，参数为 {@link QChatMessage} 列表，增量注册接口
     * @param register 是否注册
     */
    void observeReceiveMessage(Observer<List<QChatMessage>> observer, boolean register);

    /**
     * 消息编辑观察者
     *
     * @param observer 回调，参数为 {@link QChatMessageUpdateEvent}，增量注册接口
     * @param register 是否注册
     */
    void observeMessageUpdate(Observer<QChatMessageUpdateEvent> observer, boolean register);

    /**
     * 消息撤回观察者
     *
     * @param observer 回调，参数为 {@link QChatMessageRevokeEvent}，增量注册接口
     * @param register 是否注册
     */
    void observeMessageRevoke(Observer<QChatMessageRevokeEvent> observer, boolean register);

    /**
     * 消息删除观察者
     *
     * @param observer 回调，参数为 {@link QChatMessageDeleteEvent}，增量注册接口
     * @param register 是否注册
     */
    void observeMessageDelete(Observer<QChatMessageDeleteEvent> observer, boolean register);

    /**
     * 未读数变化观察者
     *
     * @param observer 回调，参数为 {@link QChatUnreadInfoChangedEvent}，增量注册接口
     * @param register 是否注册
     */
    void observeUnreadInfoChanged(Observer<QChatUnreadInfoChangedEvent> observer, boolean register);

    /**
     * 服务器未读数变化观察者
     *
     * @param observer 回调，参数为 {@link QChatServerUnreadInfoChangedEvent}，增量注册接口
     * @param register 是否注册
     */
    void observeServerUnreadInfoChanged(Observer<QChatServerUnreadInfoChangedEvent> observer, boolean register);

    /**
     * 消息状态观察者
     *
     * @param observer 回调，参数为 {@link QChatMessage}，增量注册接口
     * @param register 是否注册
     */
    void observeMessageStatusChange(Observer<QChatMessage> observer, boolean register);

    /**
     * 附件进度观察者
     *
     * @param observer 回调，参数为 {@link AttachmentProgress}，增量注册接口
     * @param register 是否注册
     */
    void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register);

    /**
     * 系统通知观察者
     *
     * @param observer 回调，参数为 {@link QChatSystemNotification} 列表，增量注册接口
     * @param register 是否注册
     */
    void observeReceiveSystemNotification(Observer<List<QChatSystemNotification>> observer, boolean register);

    /**
     * 系统通知更新观察者
     *
     * @param observer 回调，参数为 {@link QChatSystemNotificationUpdateEvent}，增量注册接口
     * @param register 是否注册
     */
    void observeSystemNotificationUpdate(Observer<QChatSystemNotificationUpdateEvent> observer, boolean register);

    /**
     * 免打扰观察者
     *
     * @param observer 回调，参数为 {@link QChatPushConfig}，增量注册接口
     * @param register 是否注册
     */
    void observePushNoDisturbConfigUpdate(Observer<QChatPushConfig> observer, boolean register);

    /**
     * 输入状态通知观察者
     *
     * @param observer 回调，参数为 {@link QChatTypingEvent}，增量注册接口
     * @param register 是否注册
     */
    void observeReceiveTypingEvent(Observer<QChatTypingEvent> observer, boolean register);
}
