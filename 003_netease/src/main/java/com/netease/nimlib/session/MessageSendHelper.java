package com.netease.nimlib.session;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.v2.impl.message.MessageInfo;

/**
 * The end of a message's sending in the session state cache: the message is no longer being sent,
 * and a sent one keeps the server's time (tag 7 of the sent message's packet).
 */
public final class MessageSendHelper {

    private MessageSendHelper() {
    }

    public static void onSendSucceeded(MessageInfo message, SparseValueMap record) {
        SessionStateCache.getInstance().removeActiveId(message.getMessageClientId());
        if (record != null && record.getLong(7) > 0) {
            SessionStateCache.getInstance().setMessageTime(message.getMessageClientId(), record.getLong(7));
        }
    }

    public static void onSendFailed(MessageInfo message) {
        SessionStateCache.getInstance().removeActiveId(message.getMessageClientId());
    }
}
