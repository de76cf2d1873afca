/*
 * Turns call records into chat messages and pushes message and recent-contact changes to
 * observers. A record's message is always found by using the decimal channel id as the message
 * uuid, which matches what AVChatRecord.toMessagePacket writes. saveRecordAsMessage persists the
 * record and creates or updates its message, updateRecordMessage fills in a late duration, and
 * handleMissedRecord updates unread or read state for a missed call. The shared recentChannelIds
 * list lets observers hear about a given channel from these paths only once.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.AccountCache;
import com.netease.nimlib.LoginState;
import com.netease.nimlib.NimGlobals;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.observer.ObserverDispatcher;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MessageParser;
import com.netease.nimlib.session.MessageReceiveHelper;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.ReadAckSender;
import com.netease.nimlib.session.RecentContactData;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;

import java.util.ArrayList;
import java.util.List;

public class AVChatMessageHelper {

    private static ArrayList<Long> recentChannelIds = new ArrayList<>();

    public static void handleMissedRecord(AVChatRecord record) {
        if (record == null) {
            return;
        }

        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(String.valueOf(record.getChannelId()));
        if ((message != null) && (record.getState() == AVChatRecordState.Missed)) {

            // When the message's session is not the logged-in account, the recent contact is saved
            // with an unread count of 1 or 0. Otherwise a read acknowledgement at the message time
            // is sent and the conversation cache is updated, but only when sessionReadAck is
            // enabled.
            if (!message.getSessionId().equals(LoginState.getAccount())) {
                RecentContactData recentContact = MessageReceiveHelper.saveRecentContact(message,
                        MessageReceiveHelper.isUnreadMessage(message, true) ? 1 : 0);
                ObserverDispatcher.notifyRecentContact(recentContact);
            } else {
                long time = message.getTime();
                if (NimGlobals.getOptions().sessionReadAck) {
                    ReadAckSender.sendSessionAck(message.getSessionId(), message.getSessionType(), time, null);
                    ConversationCache.getInstance().updateReadTime(message.getSessionId(), message.getSessionType(), time, null, NimGlobals.getConversationMode());
                }
            }
        }
    }

    public static void saveRecordAsMessage(AVChatRecord record, boolean shouldActiveMessages) {
        // The record row is saved before the two-party check, so multi-user calls still reach the
        // avchat table.
        AVChatRecordDao.saveRecord(record);

        // for multi-call record, do not save into messages
        if (!record.isTwoPartyCall()) {
            return;
        }

        boolean mixed = false;
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(String.valueOf(record.getChannelId()));
        List<IMMessageImpl> messages = new ArrayList<IMMessageImpl>(1);
        if (message == null) {
            message = MessageParser.parse(record.toMessagePacket(), false, AccountCache.getAccount());
            if (message == null) {
                NimLog.log("AVChatHelper", "Record to message is null. [" + record.toJson(false) + "]");
                return;
            } else {
                messages.add(message);
                mixed = MessageReceiveHelper.filterNewMessages(messages);
                if (!mixed) {
                    return;
                }
                MsgDBHelper.saveMessage(message);
            }
        } else {
            messages.add(message);
            mixed = MessageReceiveHelper.filterNewMessages(messages);
            // The attach string is cleared before the record is set as the attachment. The row is
            // updated even when filterNewMessages returns false; only the notification depends on
            // that result.
            message.setAttachStr(null);
            message.setAttachment(record);
            MsgDBHelper.updateMessage(message);
        }

        if (!mixed) {
            return;
        }

        RecentContactData recentContact = MessageReceiveHelper.updateRecentContact(message);
        // isChannelProcessed records the channel as it checks it, so the first save with
        // shouldActiveMessages true notifies and later saves for the same channel do not.
        if (shouldActiveMessages && !isChannelProcessed(record.getChannelId())) {
            recentChannelIds.add(record.getChannelId());
            ObserverDispatcher.notifyRecentContact(recentContact);
            ObserverDispatcher.notifyMessages(messages);
        }
    }

    public static void updateRecordMessage(AVChatRecord record) {
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(String.valueOf(record.getChannelId()));
        // The first call for a channel records it and carries on. Any later call, or one made
        // after saveRecordAsMessage has already recorded the channel, returns here.
        if (message == null || isChannelProcessed(record.getChannelId())) {
            return;
        }
        MsgAttachment msgAttachment = message.getAttachment();
        if (msgAttachment instanceof AVChatRecord && record.getDuration() > 0) {
            AVChatRecord src = (AVChatRecord) msgAttachment;
            // Only fills an unset duration: a stored 0 with a new 42 writes 42, while a stored 30
            // is kept.
            if (src.getDuration() <= 0) {
                src.setDuration(record.getDuration());
                MsgDBHelper.updateMessage(message);
            }
        }

        RecentContactData recentContact = MsgDBHelper.queryRecentContact(message.getSessionId(), message.getSessionType());
        ObserverDispatcher.notifyRecentContact(recentContact);
        List<IMMessageImpl> list = new ArrayList<IMMessageImpl>(1);
        list.add(message);
        ObserverDispatcher.notifyMessages(list);
    }

    // 已处理过的频道返回 true，未处理的频道会被记下
    private static boolean isChannelProcessed(long channelId) {
        for (Long id : recentChannelIds) {
            if (id.longValue() == channelId) {
                return true;
            }
        }
        recentChannelIds.add(channelId);
        return false;
    }

}
