/*
 * Removes messages on this device and on the server through one shared instance. A revoke sends a
 * RevokeMessageRequest, except for super teams, which go to SuperTeamMessageHelper. A server
 * delete sends command 106 and, on success, saves delete tags and then removes each local copy.
 * History and roaming clears send 107 and 108. Every per-message local removal goes through
 * deleteLocal, which drops the stored row and refreshes that session's recent contact. Each path
 * casts messages to MessageImpl and converts them with MessageSender.toIMMessage.
 */
package com.netease.nimlib.v2.messageget;

import android.text.TextUtils;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.callback.RequestCallback2;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.request.message.RevokeMessageRequest;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.superteam.SuperTeamMessageHelper;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.option.V2NIMClearHistoryMessageOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageRevokeParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgServiceImpl;
import com.netease.nimlib.v2.conversation.MessageArgChecker;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes messages away: a revoke (service 7, command 15, as the V1 service sends it), a deletion
 * from this device only, or from the server too (command 106, then the messages are tagged
 * deleted), and a conversation's history (107) or roaming messages (108) cleared on the server.
 */
public class MessageDeleteManager {

    /**
     * Created eagerly. The class keeps no other state, so every caller shares this one object.
     */
    private static final MessageDeleteManager instance = new MessageDeleteManager();

    public static MessageDeleteManager getInstance() {
        return instance;
    }

    public void revokeMessage(final TransactionImpl transaction, V2NIMMessage message, V2NIMMessageRevokeParams params) {
        if (!MessageArgChecker.checkMessage(transaction, message, true)) {
            return;
        }
        // A null params is replaced by a default one from the builder, so the getters below never
        // run on null.
        V2NIMMessageRevokeParams p = params != null ? params : V2NIMMessageRevokeParams.V2NIMMessageRevokeParamsBuilder.builder().build();
        // Super team revokes return right after the helper call, so this method neither deletes
        // the local copy nor dispatches the transaction for them.
        if (message.getConversationType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            SuperTeamMessageHelper.sendSuperTeamMessage(transaction, (MessageImpl) message, p.getPostscript(), p.getPushContent(),
                    true, p.getEnv(), p.getPushPayload(), p.getServerExtension(), true);
            return;
        }
        // Converted before the request is sent, so the callback deletes this same message, keyed
        // by its client id.
        final IMMessageImpl msg = MessageSender.toIMMessage((MessageImpl) message);
        RequestDispatcher.getInstance().send(new RequestTask(new RevokeMessageRequest(msg, p.getPostscript())) {
            @Override
            public void onResponse(Response response) {
                // The local copy is removed only after the server accepts. On failure the message
                // stays stored and only the code is reported.
                if (response.isSuccess()) {
                    deleteLocal(msg);
                }
                // Dispatched on every response, success or not, carrying the server's result code.
                transaction.setCode(response.getResCode()).dispatch();
            }
        });
    }

    public void deleteLocalMessage(TransactionImpl transaction, V2NIMMessage message, String conversationId) {
        if (!MessageArgChecker.checkMessage(transaction, message)) {
            return;
        }
        // No server request is made: the message goes from this device only, and success is
        // reported at once.
        deleteLocal(MessageSender.toIMMessage((MessageImpl) message));
        transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).dispatch();
    }

    public void deleteLocalMessages(TransactionImpl transaction, List<V2NIMMessage> messages, String conversationId) {
        if (!MessageArgChecker.checkMessages(transaction, messages)) {
            return;
        }
        for (V2NIMMessage message : messages) {
            deleteLocal(MessageSender.toIMMessage((MessageImpl) message));
        }
        transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).dispatch();
    }

    public void deleteMessage(TransactionImpl transaction, V2NIMMessage message, String conversationId) {
        if (!MessageArgChecker.checkMessage(transaction, message, true)) {
            return;
        }
        // A single delete becomes a one-element list passed to deleteMessages, so both share one
        // request and one callback.
        List<V2NIMMessage> messages = new ArrayList<>();
        messages.add(message);
        deleteMessages(transaction, messages, conversationId);
    }

    /** Property: 1 the client ids, 2 the server ids, comma separated. */
    public void deleteMessages(TransactionImpl transaction, List<V2NIMMessage> messages, String conversationId) {
        if (!MessageArgChecker.checkMessages(transaction, messages, true)) {
            return;
        }
        final List<IMMessageImpl> list = new ArrayList<>();
        final List<String> uuids = new ArrayList<>();
        List<String> serverIds = new ArrayList<>();
        // The three lists stay in step, with index i in each coming from the same message. For
        // example, messages A and B give "uA,uB" in property 1 and "sA,sB" in property 2.
        for (V2NIMMessage message : messages) {
            list.add(MessageSender.toIMMessage((MessageImpl) message));
            uuids.add(message.getMessageClientId());
            serverIds.add(message.getMessageServerId());
        }
        SparseValueMap property = new SparseValueMap();
        property.putString(1, TextUtils.join(",", uuids));
        property.putString(2, TextUtils.join(",", serverIds));
        // Sent as a RequestCallback2 with the transaction attached, so the overridden onResponse
        // can do local cleanup before handing the response to super.onResponse.
        RequestContext request = new RequestContext(7, 106, property);
        request.attachTransaction(transaction);
        RequestDispatcher.getInstance().send(new RequestCallback2(request) {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    // Every client id is tagged with one shared timestamp before any local row is
                    // deleted.
                    MsgDBHelper.saveDeleteTags(uuids, System.currentTimeMillis());
                    for (IMMessageImpl msg : list) {
                        deleteLocal(msg);
                    }
                }
                // Reached on success and failure alike; local state changes only on success.
                super.onResponse(response);
            }
        });
    }

    /** Property: 1 the conversation id, 2 whether its roaming messages go too, 3 extension. */
    public void clearHistoryMessage(TransactionImpl transaction, final V2NIMClearHistoryMessageOption option) {
        // A null option gets its own invalid-parameter dispatch. For a bad id, the checker's false
        // result alone stops the call; both cases return before sending.
        if (option == null || !MessageArgChecker.checkConversationId(transaction, option.getConversationId())) {
            if (option == null) {
                transaction.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option is null").dispatch();
            }
            return;
        }
        SparseValueMap property = new SparseValueMap();
        property.putString(1, option.getConversationId());
        // The roaming flag is sent as 1 or 0.
        property.putInt(2, option.isDeleteRoam() ? 1 : 0);
        property.putString(3, option.getServerExtension());
        RequestContext request = new RequestContext(7, 107, property);
        request.attachTransaction(transaction);
        RequestDispatcher.getInstance().send(new RequestCallback2(request) {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    // On success the whole local conversation is cleared. It is keyed by the
                    // target id and the V1 session type, both derived from the conversation id.
                    String target = V2NIMConversationIdUtil.conversationTargetId(option.getConversationId());
                    MsgDBHelper.clearMessage(target, V2NIMConversationIdUtil.sessionTypeV1(V2NIMConversationIdUtil.conversationType(option.getConversationId())));
                }
                super.onResponse(response);
            }
        });
    }

    /** Property: 1 the conversation ids, comma separated. */
    public void clearRoamingMessage(TransactionImpl transaction, List<String> conversationIds) {
        // Null and empty lists are rejected together with one message.
        if (conversationIds == null || conversationIds.isEmpty()) {
            transaction.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty").dispatch();
            return;
        }
        // The first id that fails the check ends the call, so no ids are sent, not even those that
        // passed before it.
        for (String conversationId : conversationIds) {
            if (!MessageArgChecker.checkConversationId(transaction, conversationId)) {
                return;
            }
        }
        SparseValueMap property = new SparseValueMap();
        // Joined with commas; for example, two ids become "id1,id2".
        property.putString(1, TextUtils.join(",", conversationIds));
        RequestContext.send(transaction, 108, property);
    }

    /**
     * Deletes the stored row, then has the recent contact of that message's session refreshed.
     */
    private static void deleteLocal(IMMessageImpl msg) {
        MsgDBHelper.deleteMessage(msg);
        MsgServiceImpl.notifyRecentContact(msg.getSessionId(), msg.getSessionType());
    }
}
