/*
 * Sends the quick-comment requests from static methods without keeping any state. Adding or
 * removing a comment validates the message or reference, then builds the shared six-key map with
 * property(). Adding also sets key 7 before RequestContext.send. Listing validates the message
 * list and sends only the joined client and server ids, with no conversation key.
 */
package com.netease.nimlib.v2.messageget;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageQuickCommentPushConfig;
import com.netease.nimlib.v2.conversation.MessageArgChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick comments on the server (service 7): one added (command 118) or removed (119), and the
 * comments of messages asked for (120). Property: 1 the conversation, 2 the message's client id,
 * 3 its server id, 4 its time, 5 the comment's index, 6 the push content, 7 whether it is pushed.
 */
public final class QuickCommentManager {

    private QuickCommentManager() {
    }

    /**
     * The index is sent under key 5 as a long, and pushContent under key 6.
     */
    public static void addQuickComment(TransactionImpl transaction, V2NIMMessage message, long index, String pushContent, V2NIMMessageQuickCommentPushConfig pushConfig) {
        if (MessageArgChecker.checkMessage(transaction, message, true)) {
            SparseValueMap property = property(message.getConversationId(), message.getMessageClientId(), message.getMessageServerId(), message.getCreateTime(), index, pushContent);
            // Key 7 is 0 only when a config is given and it has push disabled. With a null config,
            // or an enabled one, it is 1.
            property.putInt(7, pushConfig == null || pushConfig.getPushEnabled() ? 1 : 0);
            RequestContext.send(transaction, 118, property);
        }
    }

    /**
     * Removal takes no push config, so key 7 is never written for command 118's counterpart 119.
     */
    public static void removeQuickComment(TransactionImpl transaction, V2NIMMessageRefer refer, long index, String pushContent) {
        if (MessageArgChecker.checkMessageRefer(transaction, refer, true, true)) {
            RequestContext.send(transaction, 119, property(refer.getConversationId(), refer.getMessageClientId(), refer.getMessageServerId(), refer.getCreateTime(), index, pushContent));
        }
    }

    /** Property: 2 the messages' client ids, 3 their server ids, comma separated. */
    public static void getQuickCommentList(TransactionImpl transaction, List<V2NIMMessage> messages) {
        // If the list fails the check, nothing is sent and the loop below never sees it.
        if (!MessageArgChecker.checkMessages(transaction, messages, true)) {
            return;
        }
        // Both lists are filled in one pass in the list's order, so the nth client id and the nth
        // server id belong to the same message.
        List<String> clientIds = new ArrayList<>();
        List<String> serverIds = new ArrayList<>();
        for (V2NIMMessage message : messages) {
            clientIds.add(message.getMessageClientId());
            serverIds.add(message.getMessageServerId());
        }
        SparseValueMap property = new SparseValueMap();
        // TextUtils.join puts a comma between the values, so client ids "a" and "b" become "a,b".
        property.putString(2, TextUtils.join(",", clientIds));
        property.putString(3, TextUtils.join(",", serverIds));
        RequestContext.send(transaction, 120, property);
    }

    /**
     * Used by both add and remove, so both send the same key layout for keys 1 to 6.
     */
    private static SparseValueMap property(String conversationId, String clientId, String serverId, long time, long index, String pushContent) {
        SparseValueMap property = new SparseValueMap();
        property.putString(1, conversationId);
        property.putString(2, clientId);
        property.putString(3, serverId);
        property.putLong(4, time);
        property.putLong(5, index);
        property.putString(6, pushContent);
        return property;
    }
}
