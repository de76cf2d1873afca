/*
 * Builds and sends the pinned-message requests through one shared instance. Each public method
 * first validates its input, a full message, a message reference or a conversation id. Only when
 * that check returns true does it pass the transaction, its command and the message's
 * conversation, ids, time and note to send(). send() turns them into one property map and hands it
 * to RequestContext.send.
 */
package com.netease.nimlib.v2.messageget;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.v2.conversation.MessageArgChecker;

/**
 * Pinned messages on the server (service 7): a message pinned (command 114), unpinned (115), its
 * pin's note changed (116), a conversation's pins asked for (117). Property: 1 the conversation,
 * 2 the message's client id, 3 its server id, 4 its time, 5 the note.
 */
public class PinMessageManager {

    /**
     * Created eagerly. The class has no other fields, so every caller shares a stateless object.
     */
    private static final PinMessageManager instance = new PinMessageManager();

    public static PinMessageManager getInstance() {
        return instance;
    }

    public void pinMessage(TransactionImpl transaction, V2NIMMessage message, String postscript) {
        // When checkMessage returns false, nothing is sent.
        if (MessageArgChecker.checkMessage(transaction, message, true)) {
            send(transaction, 114, message.getConversationId(), message.getMessageClientId(), message.getMessageServerId(), message.getCreateTime(), postscript);
        }
    }

    public void unpinMessage(TransactionImpl transaction, V2NIMMessageRefer refer, String postscript) {
        // Unpinning takes a reference instead of a whole message, because the request needs only
        // the conversation, ids and time that a reference carries.
        if (MessageArgChecker.checkMessageRefer(transaction, refer, true, true)) {
            send(transaction, 115, refer.getConversationId(), refer.getMessageClientId(), refer.getMessageServerId(), refer.getCreateTime(), postscript);
        }
    }

    public void updatePinMessage(TransactionImpl transaction, V2NIMMessage message, String postscript) {
        if (MessageArgChecker.checkMessage(transaction, message, true)) {
            send(transaction, 116, message.getConversationId(), message.getMessageClientId(), message.getMessageServerId(), message.getCreateTime(), postscript);
        }
    }

    public void getPinnedMessageList(TransactionImpl transaction, String conversationId) {
        if (MessageArgChecker.checkConversationId(transaction, conversationId)) {
            // The list query fills only the conversation. The client id, server id and note are
            // passed as null and the time as 0.
            send(transaction, 117, conversationId, null, null, 0, null);
        }
    }

    /**
     * Every command writes all five keys, so keys 2 to 5 are written even for the list query.
     */
    private static void send(TransactionImpl transaction, int command, String conversationId, String clientId, String serverId, long time, String postscript) {
        SparseValueMap property = new SparseValueMap();
        property.putString(1, conversationId);
        property.putString(2, clientId);
        property.putString(3, serverId);
        property.putLong(4, time);
        property.putString(5, postscript);
        RequestContext.send(transaction, command, property);
    }
}
