/*
 * Implements YsfService by building requests, sending them through the shared RequestDispatcher,
 * and reporting results through the InvocationContext transaction. Custom notifications are
 * encoded into a SparseValueMap and sent as a YsfCommandRequest, while messages go through
 * MessageSender with a YsfTalkRequest. The local update and save methods first write to the
 * message database through MsgDBHelper and then notify observers through NotificationCenter. They
 * also refresh the recent-contact row when the changed message is that contact's latest one. Every
 * method that returns an InvocationFuture returns null.
 */
package com.netease.nimlib.ysf.services;

import android.text.TextUtils;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invocation.NotificationCenter;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.ysf.YsfService;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MessageSender;
import com.netease.nimlib.session.MsgAttachmentCreator;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactImpl;
import com.netease.nimlib.ysf.attach.attachment.YsfAttachment;
import com.netease.nimlib.ysf.request.YsfCommandRequest;
import com.netease.nimlib.ysf.request.YsfTalkRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Ysf 服务远端实现
 */
public class YsfServiceRemote extends InvocationContext implements YsfService {

    private static final String TAG = "YsfServiceRemote";

    @Override
    public InvocationFuture<Void> sendCustomNotification(final CustomNotification notification) {
        // TextUtils.isEmpty treats both null and "" as empty, so a notification with no receiver
        // id or no session type fails here before anything is encoded or sent.
        if (TextUtils.isEmpty(notification.getSessionId()) || notification.getSessionType() == null) {
            throw new IllegalArgumentException("illegal receiver");
        }
        NimLog.debug("send custom notification" + notification.getContent());
        // The transaction is captured now because the asynchronous onResponse below must complete
        // the same pending call.
        final Transaction transaction = getTransaction();
        SparseValueMap msg = new SparseValueMap();
        /**
         * 消息发送对象 String
         */
        msg.put(2, notification.getSessionId());
        /**
         * 消息类型 int
         */
        int commandId = 0;
        // Maps the session type to a command id: P2P gives 100, Team 101, SUPER_TEAM 103 and Ysf
        // 102. Any other type leaves 0.
        if (notification.getSessionType() == SessionTypeEnum.P2P) {
            commandId = 100;
        } else if (notification.getSessionType() == SessionTypeEnum.Team) {
            commandId = 101;
        } else if (notification.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
            commandId = 103;
        } else if (notification.getSessionType() == SessionTypeEnum.Ysf) {
            commandId = 102;
        }
        // When the id is 0, key 1 is left out, but the request is still built and sent with
        // msgType 0.
        if (commandId != 0) {
            msg.put(1, commandId);
        }
        /**
         * 消息内容 String
         */
        msg.put(5, notification.getContent());
        /**
         * push模式
         */
        if (!notification.isSendToOnlineUserOnly()) {
            // Key 7 is written as 1 only when the notification is not limited to online users;
            // otherwise the key is absent.
            msg.put(7, 1);
        }
        /**
         * 推送内容 String
         */
        if (!TextUtils.isEmpty(notification.getApnsText())) {
            msg.put(8, notification.getApnsText());
        }
        /**
         * 数据推送结构 String
         */
        String payloadJsonStr = IMMessageImpl.toJson(notification.getPushPayload());
        // The push payload is serialised to JSON, and key 9 is left out when the result is null or
        // empty.
        if (!TextUtils.isEmpty(payloadJsonStr)) {
            msg.put(9, payloadJsonStr);
        }
        /**
         * 配置
         */
        if (notification.getConfig() != null) {
            /**
             * 是否推送
             */
            if (!notification.getConfig().enablePush) {
                // Each config flag is written in only one of its states: key 107 gets 0 when push
                // is off, key 110 gets 1 when the push nick is on, and key 109 gets 0 when unread
                // counting is off. The other state leaves the key absent.
                msg.put(107, 0);
            }
            /**
             * 是否推送昵称
             */
            if (notification.getConfig().enablePushNick) {
                msg.put(110, 1);
            }
            /**
             * 是否未读计数
             */
            if (!notification.getConfig().enableUnreadCount) {
                msg.put(109, 0);
            }
        }

        // Both anti-spam keys are written only when an option is attached. Key 12 is stored as 1
        // or 0, and key 13 holds the custom content as given.
        if (notification.getNIMAntiSpamOption() != null) {
            /**
             * 易盾反垃圾，是否使用易盾反垃圾
             */
            msg.put(12, (notification.getNIMAntiSpamOption().enable ? 1 : 0));
            /**
             * 易盾反垃圾，自定义内容
             */
            msg.put(13, notification.getNIMAntiSpamOption().content);
        }

        // The same command id that went into key 1 also becomes the request's msgType.
        YsfCommandRequest request = new YsfCommandRequest(commandId);
        request.setMsg(msg);
        RequestTask task = new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                // Whatever response arrives, its result code is copied into the captured
                // transaction and submitted, which ends the caller's pending call.
                transaction.setResultCode(response.getResCode()).submit();
            }
        };
        RequestDispatcher.getInstance().send(task);
        // The caller gets its outcome from the transaction submitted in onResponse, not from this
        // return value.
        return null;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The message must be an IMMessageImpl or the cast fails. Passing a YsfTalkRequest makes
        // the send go out under service 100, command 0x01.
        MessageSender.sendMessage((IMMessageImpl) message, resend, getTransaction(), new YsfTalkRequest());
        return null;
    }

    @Override
    public void updateIMMessageStatus(IMMessage imMessage, boolean notifyOnly) {
        // The database row is written before any notification, so observers that re-read the
        // message see the new state.
        MsgDBHelper.updateMessage((IMMessageImpl) imMessage);
        if (notifyOnly) {
            NotificationCenter.notifyMsgStatus((IMMessageImpl) imMessage);
        }
        if (imMessage.getAttachment() != null) {
            RecentContactImpl recent = MsgDBHelper.queryRecentContact(imMessage.getSessionId(), imMessage.getSessionType());
            // The recent contact is touched only when its latest message id equals this message's
            // uuid, so updating an older message leaves the recent row alone.
            if (recent != null && recent.getRecentMessageId().equals(imMessage.getUuid())) {
                // After the attachment JSON is stored, the preview text is chosen by attachment
                // type. Audio, image, file and location get fixed labels. A YsfAttachment uses its
                // own content, or a fallback label when that content is empty.
                recent.setAttachStr(imMessage.getAttachment().toJson(true));
                if (imMessage.getAttachment() instanceof AudioAttachment) {
                    recent.setContent("[语音]");
                } else if (imMessage.getAttachment() instanceof ImageAttachment) {
                    recent.setContent("[图片]");
                } else if (imMessage.getAttachment() instanceof FileAttachment) {
                    recent.setContent("[文件]");
                } else if (imMessage.getAttachment() instanceof LocationAttachment) {
                    recent.setContent("[位置]");
                } else if (imMessage.getAttachment() instanceof YsfAttachment) {
                    if (TextUtils.isEmpty(((YsfAttachment) imMessage.getAttachment()).getContent())) {
                        recent.setContent("自定义消息");
                    } else {
                        recent.setContent(((YsfAttachment) imMessage.getAttachment()).getContent());
                    }
                } else {
                    // For any other attachment, only custom and appCustom rows get the recent's
                    // attachment JSON as their preview; other types keep their existing content.
                    if (recent.getMsgType() == MsgTypeEnum.custom
                            || recent.getMsgType() == MsgTypeEnum.appCustom) {
                        recent.setContent(recent.getAttachment().toJson(true));
                    }
                }
                // The recent row is persisted before observers are told about it.
                MsgDBHelper.updateRecent(recent);
                NotificationCenter.notifyRecentContact(recent);
            }
        }
    }

    @Override
    public void updateMessage(IMMessage msg, boolean notify) {
        // Same write-then-notify order as updateIMMessageStatus, but without any recent-contact
        // refresh.
        MsgDBHelper.updateMessage((IMMessageImpl) msg);
        if (notify) {
            NotificationCenter.notifyMsgStatus((IMMessageImpl) msg);
        }
    }

    @Override
    public void registerAttachmentParser(int type, MsgAttachmentParser customParser) {
        // Registers on the shared MsgAttachmentCreator singleton, so the parser applies to every
        // message of that type, not just to this service.
        MsgAttachmentCreator.getInstance().registerParser(type, customParser);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        // The message is saved first, so the recent contact queried next reflects it before
        // recent-contact observers are notified.
        MsgDBHelper.saveMessage((IMMessageImpl) msg);
        RecentContactImpl recentContact = MsgDBHelper.queryRecentContact(msg.getSessionId(), msg.getSessionType());
        NotificationCenter.notifyRecentContact(recentContact);
        Transaction transaction = getTransaction();
        // The call is completed with code 200 unconditionally, before the optional receive
        // notification, which passes the message alone in a one-element list.
        transaction.setResultCode(200).submit();
        if (notify) {
            List<IMMessageImpl> imMessages = new ArrayList<>(1);
            imMessages.add((IMMessageImpl) msg);
            NotificationCenter.notifyReceiveMessage(imMessages);
        }
        return null;
    }
}
