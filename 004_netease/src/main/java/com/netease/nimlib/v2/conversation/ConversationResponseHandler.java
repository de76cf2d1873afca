package com.netease.nimlib.v2.conversation;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.conversation.ConversationGroupListResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.ClearConversationUnreadByIdsResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.CreateConversationAckResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.CreateConversationGroupResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.CreateConversationResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.UpdateConversationResponse;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;

import java.util.Collections;
import java.util.List;

/**
 * The cloud conversations the server sends (service 28): a created group's conversations, a
 * created, updated or read conversation, whether this client asked or another of the account's
 * clients did; they go into the conversation cache and the V2 main database. A created group
 * answers the group service's call with the group and the conversations that failed, conversations
 * added to a group or taken out of it with those that failed; the account's groups answer the call
 * that lists them.
 */
public class ConversationResponseHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        BaseRequest request = getRequest(response);
        Transaction transaction = request == null ? null : request.getV2Transaction();
        if (!response.isSuccess()) {
            if (transaction != null) {
                transaction.withCode(response.getResCode()).dispatch();
            }
            return;
        }
        if (response instanceof ConversationGroupListResponse) {
            if (transaction != null) {
                transaction.withSuccessReply(((ConversationGroupListResponse) response).getGroups()).dispatch();
            }
            return;
        }
        List<V2NIMConversation> conversations;
        if (response instanceof CreateConversationGroupResponse) {
            conversations = ((CreateConversationGroupResponse) response).getConversations();
        } else if (response instanceof ClearConversationUnreadByIdsResponse) {
            conversations = ((ClearConversationUnreadByIdsResponse) response).getConversations();
        } else if (response instanceof CreateConversationResponse) {
            conversations = Collections.singletonList(((CreateConversationResponse) response).getConversation());
        } else if (response instanceof CreateConversationAckResponse) {
            conversations = Collections.singletonList(((CreateConversationAckResponse) response).getConversation());
        } else {
            conversations = Collections.singletonList(((UpdateConversationResponse) response).getConversation());
        }
        if (ConversationCacheHelper.getInstance().isLoaded()) {
            ConversationCacheHelper.getInstance().onConversationsReceived(conversations);
        }
        if (transaction != null) {
            Object reply = null;
            if (response instanceof CreateConversationGroupResponse) {
                reply = response.getCommandId() == 9 ? ((CreateConversationGroupResponse) response).getGroupResult()
                        : ((CreateConversationGroupResponse) response).getGroupResult().getFailedList();
            }
            transaction.withSuccessReply(reply).dispatch();
        }
    }
}
