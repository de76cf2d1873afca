/*
 * Posts QChat events to observers through TransactionManager. Each method builds an event id from
 * QChatServiceObserver's simple class name, a slash and an observer method name, then posts its
 * argument under that id. Attachment progress is the only case that wraps its arguments, in an
 * AttachmentProgress, before posting.
 */
package com.netease.nimlib.qchat;

import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.qchat.QChatServiceObserver;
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

public class QChatObserverNotifier {
    public static void notifyStatusChange(QChatStatusChangeEvent status) {
        // For example, the id here is "QChatServiceObserver/observeStatusChange". A typo in the
        // method-name part produces a different id.
        String id = QChatServiceObserver.class.getSimpleName() + "/" + "observeStatusChange";
        TransactionManager.postEvent(id, status);
    }

    public static void notifyMultiSpotLogin(QChatMultiSpotLoginEvent multiLoginInfo) {
        String id = QChatServiceObserver.class.getSimpleName() + "/" + "observeMultiSpotLogin";
        TransactionManager.postEvent(id, multiLoginInfo);
    }

    public static void notifyKickedOut(QChatKickedOutEvent kickoutClientInfo) {
        String id = QChatServiceObserver.class.getSimpleName() + "/" + "observeKickedOut";
        TransactionManager.postEvent(id, kickoutClientInfo);
    }

    /**
     * The whole list is posted as one event, not one event per message.
     */
    public static void notifyReceiveMessages(List<QChatMessage> messages) {
        String id = QChatServiceObserver.class.getSimpleName() + "/" + "observeReceiveMessage";
        TransactionManager.postEvent(id, messages);
    }

    public static void notifyMessageUpdate(QChatMessageUpdateEvent moduleInfo) {
        String id = QChatServiceObserver.class.getSimpleName() + "/" + "observeMessageUpdate";
        TransactionManager.postEvent(id, moduleInfo);
    }

    /**
     * The parameter named id is the revoke event object; the id string is built separately.
     */
    public static void notifyMessageRevoke(QChatMessageRevokeEvent id) {
        String idStr = QChatServiceObserver.class.getSimpleName() + "/" + "observeMessageRevoke";
        TransactionManager.postEvent(idStr, id);
    }

    public static void notifyMessageDelete(QChatMessageDeleteEvent id) {
        String idStr = QChatServiceObserver.class.getSimpleName() + "/" + "observeMessageDelete";
        TransactionManager.postEvent(idStr, id);
    }

    public static void notifyReceiveSystemNotifications(List<QChatSystemNotification> notifications) {
        String id = QChatServiceObserver.class.getSimpleName() + "/" + "observeReceiveSystemNotification";
        TransactionManager.postEvent(id, notifications);
    }


    public static void notifySystemNotificationUpdate(QChatSystemNotificationUpdateEvent updateEvent) {
        String id = QChatServiceObserver.class.getSimpleName() + "/" + "observeSystemNotificationUpdate";
        TransactionManager.postEvent(id, updateEvent);
    }

    public static void notifyUnreadInfoChanged(QChatUnreadInfoChangedEvent unreadInfo) {
        String id = QChatServiceObserver.class.getSimpleName() + "/" + "observeUnreadInfoChanged";
        TransactionManager.postEvent(id, unreadInfo);
    }

    public static void notifyServerUnreadInfoChanged(QChatServerUnreadInfoChangedEvent serverUnreadInfo) {
        String id = QChatServiceObserver.class.getSimpleName() + "/" + "observeServerUnreadInfoChanged";
        TransactionManager.postEvent(id, serverUnreadInfo);
    }

    /**
     * The message itself is the payload; callers in this package set the new status on the message
     * before calling, so observers read it from there.
     */
    public static void notifyMessageStatusChange(QChatMessage message) {
        String id = QChatServiceObserver.class.getSimpleName() + "/" + "observeMessageStatusChange";
        TransactionManager.postEvent(id, message);
    }

    /**
     * The id is the message uuid that callers pass in. For example, 500 bytes of 1000 sent posts a
     * progress of 500 and 1000 for that uuid.
     */
    public static void notifyAttachmentProgress(String id, long transferred, long total) {
        String idStr = QChatServiceObserver.class.getSimpleName() + "/" + "observeAttachmentProgress";
        AttachmentProgress progress = new AttachmentProgress(id, transferred, total);
        TransactionManager.postEvent(idStr, progress);
    }

    public static void notifyPushNoDisturbConfigUpdate(QChatPushConfig pushConfig) {
        String id = QChatServiceObserver.class.getSimpleName() + "/" + "observePushNoDisturbConfigUpdate";
        TransactionManager.postEvent(id, pushConfig);
    }

    public static void notifyReceiveTypingEvent(QChatTypingEvent typingEvent) {
        String id = QChatServiceObserver.class.getSimpleName() + "/" + "observeReceiveTypingEvent";
        TransactionManager.postEvent(id, typingEvent);
    }
}
