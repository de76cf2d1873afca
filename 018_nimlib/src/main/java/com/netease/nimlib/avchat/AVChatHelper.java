/*
 * Connects call records to the chat message store. A call record is kept as a message whose uuid
 * is the channel id as a string, and this class saves or updates that message, refreshes the
 * recent contact and raises notifications. A static list of channel ids makes sure that receive
 * notifications go out once per channel while the process lives. Missed calls also feed the unread
 * count, or a read acknowledgement when that session is open.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.SdkState;
import com.netease.nimlib.invocation.NotificationCenter;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgHelper;
import com.netease.nimlib.session.RecentContactImpl;
import com.netease.nimlib.session.SessionAckHelper;

import java.util.ArrayList;

public class AVChatHelper {

    private static final String TAG = "AVChatHelper";

    /**
     * Is only ever added to and never cleared, and checkNotified searches it from start to end.
     */
    private static ArrayList<Long> notifiedArray = new ArrayList<>();

    // 未接通话计入消息未读数
    public static void countToUnread(AVChatRecordImpl record) {
        if (record == null) {
            return;
        }
        IMMessageImpl chattingMessage = MsgDBHelper
                .queryMessageByUuid(String.valueOf(record.getChannelId()));
        // Only a missed call that already has a stored message affects unread state; any other
        // state returns without change.
        if (chattingMessage == null || !(record.getState() == AVChatRecordState.Missed)) {
            return;
        }
        // Compares the message's session with the session currently being viewed to decide between
        // counting it as unread and marking it as read.
        final boolean currentAccount = chattingMessage.getSessionId().equals(SdkState.getChattingAccount());
        if (!currentAccount) {
            boolean countUnread = MsgHelper.countToUnread(chattingMessage, true);
            RecentContactImpl recentContact = MsgHelper.updateRecentContact(chattingMessage, countUnread ? 1 : 0);
            NotificationCenter.notifyRecentContact(recentContact);
        } else {
            long sessionTimeTag = chattingMessage.getTime();
            // When session read acknowledgement is enabled, the open session's read position moves
            // to the missed-call message time and that position is sent to the other clients that
            // are online.
            if (NimConfig.getOptions().sessionReadAck) {
                // 更新会话已读位置，并同步给其他在线端
                SessionAckHelper.updateSessionReadRecord(chattingMessage.getSessionId(), chattingMessage.getSessionType(), sessionTimeTag);
                SessionAckHelper.sendSessionAckToOnlineClients(chattingMessage.getSessionId(), chattingMessage.getSessionType(), sessionTimeTag, null);
            }
        }
    }

    public static void updateRecord(AVChatRecordImpl record, boolean notify) {
        AVChatDbHelper.updateRecord(record);
        // The database record is always saved, but only point-to-point calls go on to become chat
        // messages.
        if (!record.isP2PCall()) {
            return;
        }
        IMMessageImpl result = MsgDBHelper
                .queryMessageByUuid(String.valueOf(record.getChannelId()));
        ArrayList<IMMessageImpl> imMessageList = new ArrayList<>(1);
        boolean persist;
        if (result == null) {
            // When there is no message for this channel yet, one is built from the record's
            // properties for the logged-in account.
            result = IMMessageImpl.fromProperty(record.toProperty(), NimConfig.getAccount());
            if (result == null) {
                NimLog.e(TAG, "Record to message is null. [" + record.toJson(false) + "]");
                return;
            }
            imMessageList.add(result);
            // 检查能否入库
            persist = MsgHelper.isPersist(imMessageList);
            if (!persist) {
                return;
            }
            // 入库
            MsgDBHelper.saveMessage(result);
        } else {
            imMessageList.add(result);
            // 检查能否入库
            persist = MsgHelper.isPersist(imMessageList);
            // The existing message takes the record as its new attachment and is updated whatever
            // isPersist returned; persist only decides whether the steps below run.
            result.setAttachStr(null);
            result.setAttachment(record);
            MsgDBHelper.updateMessage(result);
        }
        // Messages that are not persisted do not update the recent contact and raise no
        // notifications.
        if (!persist) {
            return;
        }
        RecentContactImpl recentContact = MsgHelper.updateRecentContact(result);
        // Notifies only when asked to and only for the first time this channel id is seen;
        // checkNotified already records the id on that first call.
        if (notify && !checkNotified(record.getChannelId())) {
            notifiedArray.add(record.getChannelId());
            // 通知最近联系人变更,和收到消息通知
            NotificationCenter.notifyRecentContact(recentContact);
            NotificationCenter.notifyReceiveMessage(imMessageList);
        }
    }

    public static void notifyReceiveAVMessage(AVChatRecordImpl record) {
        IMMessageImpl message = MsgDBHelper
                .queryMessageByUuid(String.valueOf(record.getChannelId()));
        // Does nothing for a channel whose message is missing or that has already been notified,
        // and checkNotified marks the channel as notified on the first pass.
        if (message == null || checkNotified(record.getChannelId())) {
            return;
        }

        MsgAttachment msgAttachment = message.getAttachment();
        /*
         * 已存记录没有时长而本次记录带时长时, 用本次的时长补全已存记录
         */
        if (msgAttachment instanceof AVChatRecordImpl && record.getDuration() > 0) {
            AVChatRecordImpl preAvChatRecord = (AVChatRecordImpl) msgAttachment;
            if (preAvChatRecord.getDuration() <= 0) {
                preAvChatRecord.setDuration(record.getDuration());
                MsgDBHelper.updateMessage(message);
            }
        }

        String account = message.getSessionId();
        SessionTypeEnum sessionType = message.getSessionType();
        // Reads the recent contact as stored instead of recomputing it, then raises the contact
        // and message notifications for this single message.
        RecentContactImpl recentContact = MsgDBHelper.queryRecentContact(account, sessionType);
        NotificationCenter.notifyRecentContact(recentContact);
        ArrayList<IMMessageImpl> imMessageList = new ArrayList<>(1);
        imMessageList.add(message);
        NotificationCenter.notifyReceiveMessage(imMessageList);
    }

    /**
     * Is not only a check: it returns true if the id was seen before and otherwise adds the id and
     * returns false. A second call with the same id therefore returns true.
     */
    private static boolean checkNotified(long channelId) {
        for (Long preChannelId : notifiedArray) {
            if (preChannelId == channelId) {
                return true;
            }
        }
        notifiedArray.add(channelId);
        return false;
    }
}
