package com.netease.nimlib.v2.messageget;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgServiceImpl;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.util.List;
import java.util.Map;

/**
 * Messages brought into the local history from elsewhere (another device's export): each is
 * checked, stored new or over its stored copy, and the conversations they belong to are told.
 */
public final class MessageImporter {

    private MessageImporter() {
    }

    /** Why the message can't be imported, or null. */
    public static String checkImportMessage(V2NIMMessage message) {
        if (!(message instanceof MessageImpl)) {
            return "message is not V2NIMMessageImpl";
        }
        if (TextUtils.isEmpty(message.getMessageClientId())) {
            return "messageClientId is empty";
        }
        if (!V2NIMConversationIdUtil.isConversationIdValid(message.getConversationId())) {
            return "conversationId is invalid: " + message.getConversationId();
        }
        if (TextUtils.isEmpty(message.getSenderId())) {
            return "senderId is empty";
        }
        return null;
    }

    public static MessageImpl toMessageImpl(V2NIMMessage message) {
        MessageImpl impl = (MessageImpl) message;
        if (impl.getStatus() == null || impl.getStatus() == MsgStatusEnum.sending) {
            impl.setStatus(MsgStatusEnum.success);
        }
        return impl;
    }

    /** conversations: the messages by conversation, whose records are to follow; null leaves them. */
    public static void importMessages(List<V2NIMMessage> newMessages, List<V2NIMMessage> existMessages, Map<String, List<V2NIMMessage>> conversations) {
        for (V2NIMMessage message : newMessages) {
            MsgDBHelper.saveMessage(MessageSender.toIMMessage((MessageImpl) message));
        }
        for (V2NIMMessage message : existMessages) {
            IMMessageImpl msg = MessageSender.toIMMessage((MessageImpl) message);
            MsgDBHelper.updateMessage(msg);
        }
        if (conversations == null) {
            return;
        }
        for (String conversationId : conversations.keySet()) {
            MsgServiceImpl.notifyRecentContact(V2NIMConversationIdUtil.conversationTargetId(conversationId),
                    V2NIMConversationIdUtil.sessionTypeV1(V2NIMConversationIdUtil.conversationType(conversationId)));
        }
    }
}
