package com.netease.nimlib.v2.messageget;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.p.MessageReceiptManager;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.conversation.MessageArgChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Read receipts on the server: a P2P receipt sent (service 7, command 109) or asked for (7/110);
 * a team's (service 8) messages read (26, a number of this project's own), their read and unread
 * counts (29) and one message's readers and members yet to read it (30), the commands of the
 * replies TeamMsgAckCountResponse and TeamMsgAckDetailResponse, which TeamReadReceiptHandler
 * answers.
 */
public final class ReadReceiptManager {

    private ReadReceiptManager() {
    }

    /** Property: 1 the peer, 2 the message's server id, 3 its time. */
    public static void sendP2PMessageReceipt(TransactionImpl transaction, V2NIMMessage message) {
        if (!MessageArgChecker.checkMessage(transaction, message, true)) {
            return;
        }
        SparseValueMap property = new SparseValueMap();
        property.putString(1, V2NIMConversationIdUtil.conversationTargetId(message.getConversationId()));
        property.putString(2, message.getMessageServerId());
        property.putLong(3, message.getCreateTime());
        RequestContext.send(transaction, 109, property);
    }

    public static void getP2PMessageReceipt(TransactionImpl transaction, String conversationId) {
        if (!MessageArgChecker.checkConversationId(transaction, conversationId)) {
            return;
        }
        SparseValueMap property = new SparseValueMap();
        property.putString(1, V2NIMConversationIdUtil.conversationTargetId(conversationId));
        RequestContext.send(transaction, 110, property);
    }

    /**
     * Whether the peer has read the message, as the last P2P receipt it sent (the receipt cache)
     * tells.
     */
    public static boolean isPeerRead(TransactionImpl transaction, V2NIMMessage message) {
        long readTime = message == null ? 0
                : MessageReceiptManager.getInstance().getReceivedReceiptTime(V2NIMConversationIdUtil.conversationTargetId(message.getConversationId()));
        return readTime > 0 && message.getCreateTime() <= readTime;
    }

    /** Property: 1 the team, 2 the messages' server ids, comma separated. */
    public static void sendTeamMessageReceipts(TransactionImpl transaction, List<V2NIMMessage> messages) {
        teamRequest(transaction, messages, 26);
    }

    public static void getTeamMessageReceipts(TransactionImpl transaction, List<V2NIMMessage> messages) {
        teamRequest(transaction, messages, 29);
    }

    /** Property: 1 the team, 2 the message's server id, 3 the members asked about. */
    public static void getTeamMessageReceiptDetail(TransactionImpl transaction, V2NIMMessage message, Set<String> memberAccountIds) {
        if (!MessageArgChecker.checkMessage(transaction, message, true)) {
            return;
        }
        SparseValueMap property = new SparseValueMap();
        property.putString(1, V2NIMConversationIdUtil.conversationTargetId(message.getConversationId()));
        property.putString(2, message.getMessageServerId());
        property.putString(3, memberAccountIds == null ? null : TextUtils.join(",", memberAccountIds));
        RequestContext.send(transaction, 8, 30, property);
    }

    private static void teamRequest(TransactionImpl transaction, List<V2NIMMessage> messages, int command) {
        if (!MessageArgChecker.checkMessages(transaction, messages, true)) {
            return;
        }
        List<String> serverIds = new ArrayList<>();
        for (V2NIMMessage message : messages) {
            serverIds.add(message.getMessageServerId());
        }
        SparseValueMap property = new SparseValueMap();
        property.putString(1, V2NIMConversationIdUtil.conversationTargetId(messages.get(0).getConversationId()));
        property.putString(2, TextUtils.join(",", serverIds));
        RequestContext.send(transaction, 8, command, property);
    }
}
