package com.netease.nimlib.session;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.v2.impl.message.MessageInfo;

/**
 * The recent session of a sent message's conversation, brought up to the send's outcome.
 */
public final class RecentSessionHelper {

    private RecentSessionHelper() {
    }

    /**
     * The stored recent session, with the message's status and server time when the message is
     * its last one; null when the conversation has none.
     */
    public static RecentContactImpl updateRecentSession(MessageInfo message, MsgStatusEnum status, long time) {
        RecentContactImpl recent = MsgDBHelper.queryRecentContact(message.getSessionId(), message.getConversationTypeV1());
        if (recent != null && message.getMessageClientId().equals(recent.getRecentMessageId())) {
            recent.setMsgStatus(status);
            if (time > 0) {
                recent.setTime(time);
            }
            MsgDBHelper.updateRecent(recent);
        }
        return recent;
    }

    public static void onSendResult(MessageInfo message, int code) {
        NimLog.d("RecentSessionHelper", "send result of " + message.getMessageClientId() + " in " + message.getSessionId() + ": " + code);
    }
}
