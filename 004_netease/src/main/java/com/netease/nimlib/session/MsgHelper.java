package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.invocation.NotificationCenter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.SessionAckInfo;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.user.UserInfoFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * What the message store decides for a message another service makes (a call record's message):
 * whether it is kept, whether it raises the unread count, and its conversation's recent contact;
 * and the steps of a batch of offline or roaming messages (OfflineRoamMsgSyncHandler): the messages
 * already stored told apart, the senders' profiles and the attachments fetched, a session's messages
 * told and its read position.
 */
public final class MsgHelper {

    private MsgHelper() {
    }

    /**
     * The messages are kept unless the app's message filter ignores one of them.
     */
    public static boolean isPersist(List<IMMessageImpl> messages) {
        IMMessageFilter filter = MsgServiceImpl.getMessageFilter();
        if (filter != null) {
            for (IMMessageImpl message : messages) {
                if (filter.shouldIgnore(message)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether the message raises its conversation's unread count: an unread one from another
     * account. A stored one was counted when MsgDBHelper.saveMessage stored it.
     */
    public static boolean countToUnread(IMMessageImpl message, boolean stored) {
        return !stored && message.getDirect() == MsgDirectionEnum.In && message.getStatus() == MsgStatusEnum.unread;
    }

    /**
     * The recent contact of the message's conversation, as the store keeps it after the message
     * was saved or updated.
     */
    public static RecentContactImpl updateRecentContact(IMMessageImpl message) {
        return updateRecentContact(message, 0);
    }

    /**
     * The same, with its unread count raised by unread.
     */
    public static RecentContactImpl updateRecentContact(IMMessageImpl message, int unread) {
        RecentContactImpl recent = MsgDBHelper.queryRecentContact(message.getSessionId(), message.getSessionType());
        if (recent == null) {
            recent = new RecentContactImpl(message.getSessionId(), message.getSessionType());
            recent.setLastMessage(message);
        }
        if (unread != 0) {
            recent.setUnreadCount(recent.getUnreadCount() + unread);
            MsgDBHelper.updateRecent(recent);
        }
        return recent;
    }

    /**
     * A session's messages of a batch: those already stored and the new ones.
     */
    public static final class Split {
        public final ArrayList<IMMessageImpl> stored = new ArrayList<>();

        public final ArrayList<IMMessageImpl> fresh = new ArrayList<>();

        public boolean hasFresh() {
            return !fresh.isEmpty();
        }

        public boolean hasStored() {
            return !stored.isEmpty();
        }
    }

    /** The messages whose uuids are not among the given. */
    public static List<IMMessageImpl> exclude(List<IMMessageImpl> messages, Set<String> uuids) {
        List<IMMessageImpl> rest = new ArrayList<>(messages.size());
        for (IMMessageImpl message : messages) {
            if (!uuids.contains(message.getUuid())) {
                rest.add(message);
            }
        }
        return rest;
    }

    public static Split split(List<IMMessageImpl> messages, Set<String> storedUuids) {
        Split split = new Split();
        for (IMMessageImpl message : messages) {
            (storedUuids != null && storedUuids.contains(message.getUuid()) ? split.stored : split.fresh).add(message);
        }
        return split;
    }

    /** The profiles of the records' senders (field 2) that this device does not hold are fetched. */
    public static void fetchSenders(List<SparseValueMap> records) {
        List<String> missing = new ArrayList<>();
        for (SparseValueMap record : records) {
            String from = record.getString(IMMessageImpl.TAG_FROM);
            if (from != null && !missing.contains(from) && UserInfoFetcher.isMissing(from)) {
                missing.add(from);
            }
        }
        if (!missing.isEmpty()) {
            UserInfoFetcher.fetch(missing);
        }
    }

    public static void preloadAttachments(List<IMMessageImpl> messages) {
        for (IMMessageImpl message : messages) {
            MsgServiceImpl.preloadAttachment(message);
        }
    }

    /** The stored messages the server sent again: their state is told as it stands. */
    public static void touch(List<IMMessageImpl> messages) {
        for (IMMessageImpl message : messages) {
            NotificationCenter.notifyMsgStatus(MsgDBHelper.queryMessageByUuid(message.getUuid()));
        }
    }

    /** A session's new messages, stored, go to the message observers with its recent contact. */
    public static void notifyReceived(List<IMMessageImpl> messages) {
        NotificationCenter.notifyReceiveMessage(messages);
        IMMessageImpl last = messages.get(messages.size() - 1);
        MsgServiceImpl.notifyRecentContact(last.getSessionId(), last.getSessionType());
    }

    /**
     * A session's new messages are told, and its read position is the read marker the server gave
     * (the time this account read the session up to), or none without one.
     */
    public static SessionAckInfo notifyReceived(List<IMMessageImpl> messages, String readMarker) {
        notifyReceived(messages);
        IMMessageImpl last = messages.get(messages.size() - 1);
        return TextUtils.isEmpty(readMarker) ? null : new SessionAckInfo(last.getSessionType(), last.getSessionId(), Long.parseLong(readMarker));
    }

    /** A message this account sent elsewhere: its session was read up to it. */
    public static SessionAckInfo readPosition(IMMessageImpl message) {
        return message.getDirect() == MsgDirectionEnum.Out
                ? new SessionAckInfo(message.getSessionType(), message.getSessionId(), message.getTime()) : null;
    }
}
