package com.netease.nimlib.v2.conversation;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.conversation.ConversationGroupListResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.ClearConversationUnreadByIdsResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.CreateConversationAckResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.CreateConversationGroupResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.CreateConversationResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.DeleteConversationGroupResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.UpdateConversationGroupResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.UpdateConversationResponse;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;
import com.netease.nimlib.v2.dispatch.ConversationGroupNotificationCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cloud conversations the server sends (service 28): a created group's conversations, a
 * created, updated or read conversation, whether this client asked or another of the account's
 * clients did; they go into the conversation cache and the V2 main database. A created group
 * answers the group service's call with the group and the conversations that failed, conversations
 * added to a group or taken out of it with those that failed; the account's groups answer the call
 * that lists them. A group created, updated or deleted, and conversations added to a group or taken
 * out of it, are told to the conversation-group listeners.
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
        if (response instanceof UpdateConversationGroupResponse || response instanceof DeleteConversationGroupResponse) {
            if (response instanceof UpdateConversationGroupResponse) {
                ConversationGroupNotificationCenter.notifyConversationGroupChanged(((UpdateConversationGroupResponse) response).getGroupResult());
            } else if (((DeleteConversationGroupResponse) response).getGroupIds() != null) {
                for (String groupId : ((DeleteConversationGroupResponse) response).getGroupIds()) {
                    ConversationGroupNotificationCenter.notifyConversationGroupDeleted(groupId);
                }
            }
            if (transaction != null) {
                transaction.withSuccessReply(null).dispatch();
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
        if (response instanceof CreateConversationGroupResponse) {
            notifyGroup(response.getCommandId(), ((CreateConversationGroupResponse) response).getGroupResult().getGroup(), conversations);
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

    /** Tells the listeners of a group created (9), or of its conversations added (12) or taken out (13). */
    private static void notifyGroup(int commandId, V2NIMConversationGroup group, List<V2NIMConversation> conversations) {
        if (commandId == 9) {
            ConversationGroupNotificationCenter.notifyConversationGroupCreated(group);
        } else if (commandId == 12) {
            ConversationGroupNotificationCenter.notifyConversationsAddedToGroup(group.getGroupId(), conversations);
        } else {
            List<String> conversationIds = new ArrayList<>();
            for (V2NIMConversation conversation : conversations) {
                conversationIds.add(conversation.getConversationId());
            }
            ConversationGroupNotificationCenter.notifyConversationsRemovedFromGroup(group.getGroupId(), conversationIds);
        }
    }
}
