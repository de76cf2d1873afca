/*
 * Turns the conversation packets of an online-sync notify into conversation objects and gives them
 * to the conversation cache helper in one batch. The instance handle casts the response and calls
 * the static one, which can also be called directly with a notify.
 */
package com.netease.nimlib.v2.protocol.handler;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.v2.protocol.notify.OnlineSyncNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation changes a message brings: the conversations it carries go into the cloud
 * conversation cache, which stores them and tells the conversation listeners.
 */
public class OnlineSyncNotifyHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        handle((OnlineSyncNotify) response);
    }

    public static void handle(OnlineSyncNotify notify) {
        List<V2NIMConversation> conversations = new ArrayList<>();
        // A notify with no conversation list gives an empty batch.
        if (notify.getConversations() != null) {
            for (SparseValueMap record : notify.getConversations()) {
                ConversationImpl conversation = ConversationImpl.fromPacket(record);
                // Packets that parse to null or carry no conversation id are skipped.
                if (conversation != null && conversation.getConversationId() != null) {
                    conversations.add(conversation);
                }
            }
        }
        // With nothing usable, the cache helper is not called at all.
        if (!conversations.isEmpty()) {
            ConversationCacheHelper.getInstance().onConversationsReceived(conversations);
        }
    }
}
