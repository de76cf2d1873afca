/*
 * Turns audio/video call records into chat messages and keeps recent contacts and read state in
 * step with them. syncRecordToMessage first persists the record through ChatRecordStore. For
 * synced records only, it then creates a message from the record's session info, or rewrites the
 * attachment of the message already stored under the channel id. It notifies listeners and updates
 * the recent contact only while call records are enabled. markMissedRecordRead works on the stored
 * message of a missed call: outside the current session it refreshes the recent contact's unread
 * count, and inside it marks the session read and sends a receipt.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.CurrentSession;
import com.netease.nimlib.SdkEnvironment;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.message.ChatMessage;
import com.netease.nimlib.message.MessageDao;
import com.netease.nimlib.message.MessageFactory;
import com.netease.nimlib.message.MessageHelper;
import com.netease.nimlib.message.ReadStateHelper;
import com.netease.nimlib.notify.NotificationDispatcher;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;

import java.util.ArrayList;
import java.util.List;

public final class AVChatHelper {

    /**
     * Set from isCallRecordEnabled for each synced record, whether its message is new or already
     * exists. It is static, so its value carries over from one record to the next.
     */
    private static boolean enabled = false;

    /**
     * Adds nothing of its own and delegates straight to syncRecordToMessage.
     */
    public static void handleRecord(AVChatRecord avChatRecord) {
        syncRecordToMessage(avChatRecord);
    }

    public static void markMissedRecordRead(AVChatRecord avChatRecord) {
        if (avChatRecord == null) {
            return;
        }

        // The message is looked up by the channel id rendered as a decimal string, the same key
        // syncRecordToMessage uses.
        ChatMessage message = (ChatMessage) MessageDao.queryMessage(String.valueOf(avChatRecord.getChannelId()));
        if (message == null || avChatRecord.getState() != AVChatRecordState.Missed) {
            return;
        }

        if (!message.getSessionId().equals(CurrentSession.getSessionId())) {
            // shouldCountUnread decides whether the missed call adds to the unread count; the
            // recent contact is saved with an increment of 1 or 0 and then broadcast.
            final boolean result = MessageHelper.shouldCountUnread(message, true);
            NotificationDispatcher.notifyRecentContact(MessageHelper.saveRecentContact(message, result ? 1 : 0));
        } else if (SdkEnvironment.getOptions().sessionReadAck) {    // Mark as read only when session read receipts are enabled
            // The message time is the read point, so the local mark and the receipt cover
            // everything up to this call.
            final long time = message.getTime();
            ReadStateHelper.markRead(message.getSessionId(), message.getSessionType(), time);
            ReadStateHelper.sendReadReceipt(message.getSessionId(), message.getSessionType(), time);
        }
    }

    public static void syncRecordToMessage(AVChatRecord avChatRecord) {
        // save to db always.
        ChatRecordStore.saveRecord(avChatRecord);
        // Unsynced records stop after the database write and never reach the message layer.
        if (!avChatRecord.isSynced()) {
            return;
        }
        ChatMessage msg = (ChatMessage) MessageDao.queryMessage(String.valueOf(avChatRecord.getChannelId()));    // 判断消息是否已存在

        List<ChatMessage> messages = null;
        if (msg == null) {
            // If createMessage returns null the list stays empty; when call records are still
            // enabled, that null reaches the error log at the end.
            msg = MessageFactory.createMessage(avChatRecord.getSessionInfo());
            messages = new ArrayList<>(1);
            if (msg != null) {
                messages.add(msg);
            }

            enabled = MessageHelper.isCallRecordEnabled(messages);
            if (enabled && msg != null) {
                // Listeners hear of the new message before it is saved.
                NotificationDispatcher.notifyReceivedMessages(messages);
                MessageDao.saveMessage(msg);
            }
        } else {
            // Updates to an existing message are skipped when call records are disabled for it.
            messages = new ArrayList<>(1);
            messages.add(msg);
            enabled = MessageHelper.isCallRecordEnabled(messages);
            if (!enabled) {
                return;
            }

            // 更新含有音视频记录的消息内容
            msg.setContent(null);
            msg.setAttachment(avChatRecord);

            MessageDao.updateMessage(msg);
            NotificationDispatcher.notifyMessageStatus(msg);
        }
        // The update branch has already returned when disabled, so this check only matters for a
        // newly created message.
        if (!enabled) {
            return;
        }
        // The recent contact is updated from msg and the result handed to listeners; a null msg is
        // only logged with the record's JSON.
        if (msg != null) {
            NotificationDispatcher.notifyRecentContact(MessageHelper.updateRecentContact(msg));
        } else {
            LogUtil.error("AVChatHelper", "Record to message is null. [" + avChatRecord.toJson(false) + "]");
        }
    }
}
