package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;

/**
 * What the message store decides for a message another service makes (a call record's message):
 * whether it is kept, whether it raises the unread count, and its conversation's recent contact.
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
}
