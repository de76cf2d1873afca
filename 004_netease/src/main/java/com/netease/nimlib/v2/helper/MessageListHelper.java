package com.netease.nimlib.v2.helper;

import android.text.TextUtils;

import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SessionStateCache;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of client ids that this device holds (the copy being sent when there is one), in
 * their V2 form and in the order of the ids.
 */
public final class MessageListHelper {

    private MessageListHelper() {
    }

    public static List<MessageImpl> convertRefers(List<String> clientIds) {
        return convertRefersInConversation(null, clientIds);
    }

    /** Only those of the conversation, when one is given. */
    public static List<MessageImpl> convertRefersInConversation(String conversationId, List<String> clientIds) {
        List<MessageImpl> messages = new ArrayList<>();
        for (String clientId : clientIds) {
            IMMessageImpl stored = SessionStateCache.getInstance().getCachedMessageCopy(MsgDBHelper.queryMessageByUuid(clientId));
            MessageImpl message = MessageConverter.toV2Message(stored);
            if (message != null && (conversationId == null || TextUtils.equals(conversationId, message.getConversationId()))) {
                messages.add(message);
            }
        }
        return messages;
    }
}
