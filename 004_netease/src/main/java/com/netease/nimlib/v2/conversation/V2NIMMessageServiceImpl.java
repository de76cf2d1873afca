/*
 * Exposes the V2 message API by checking preconditions and routing each call onward. Most methods
 * first check that V2 mode is active, and most of those also require login. They then validate
 * their arguments and either forward the current transaction to a manager singleton or static
 * helper, or build a request themselves and hand it to RequestDispatcher. Results and errors
 * travel back through that transaction or the base class's failWithCode and succeedWith, not by
 * calling the callback arguments in this class. The AI stream, local update, thread list, modify
 * and import calls carry their own logic here, and local updates also push the change into the v1
 * session and V2 conversation caches.
 */
package com.netease.nimlib.v2.conversation;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType.V2NIM_MESSAGE_TYPE_ROBOT;

import android.text.TextUtils;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.callback.RequestCallback2;
import com.netease.nimlib.biz.helper.SessionReadSender;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.request.history.QueryThreadTalkHistoryRequest;
import com.netease.nimlib.biz.request.message.MessageRequestContext;
import com.netease.nimlib.biz.request.message.SuperTeamMessageRequestContext;
import com.netease.nimlib.biz.request.message.TeamMessageRequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.upload.UploadKeyBuilder;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.msg.model.NIMMessageAIConfig;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.QueryThreadTalkHistoryOption;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCustomAttachmentParser;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.nimlib.sdk.v2.message.V2NIMMessagePin;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageQuickComment;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceiptDetail;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageQuickCommentPushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageTargetConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIRegenOpType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageFilter;
import com.netease.nimlib.sdk.v2.message.option.V2NIMClearHistoryMessageOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCloudMessageListOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCollectionOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMImportMessagesToLocalOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMThreadMessageListOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMAddCollectionParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMClearLocalMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageAIConfigParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageAIRegenParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageAIStreamStopParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageInsertParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageRevokeParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMModifyMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMTextTranslateParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMUpdateLocalMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMVoiceToTextParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMCollectionListResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageListResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageSearchResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMModifyMessageResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMTextTranslationResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMThreadMessageListResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.ClearMessageDBHelper;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactImpl;
import com.netease.nimlib.session.SessionConverter;
import com.netease.nimlib.session.SessionStateCache;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.FileUtil;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.dispatch.LocalConversationNotificationCenter;
import com.netease.nimlib.v2.messageget.CollectionManager;
import com.netease.nimlib.v2.messageget.MessageDeleteManager;
import com.netease.nimlib.v2.messageget.MessageGetter;
import com.netease.nimlib.v2.messageget.MessageImporter;
import com.netease.nimlib.v2.messageget.MessageModifyHelper;
import com.netease.nimlib.v2.messageget.MessageSearch;
import com.netease.nimlib.v2.messageget.MessageSender;
import com.netease.nimlib.v2.messageget.MessageTypeHelper;
import com.netease.nimlib.v2.messageget.PinMessageManager;
import com.netease.nimlib.v2.messageget.QuickCommentManager;
import com.netease.nimlib.v2.messageget.ReadReceiptManager;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.message.AttachmentCreator;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;
import com.netease.nimlib.v2.message.impl.attachment.LocationAttachmentImpl;
import com.netease.nimlib.v2.message.impl2.ClientAntispamResultImpl;
import com.netease.nimlib.v2.message.impl2.SendMessageResultImpl;
import com.netease.nimlib.v2.message.impl2.ThreadMessageListResultImpl;
import com.netease.nimlib.v2.protocol.request.AIRegenRequest;
import com.netease.nimlib.v2.protocol.request.AIStreamStopRequest;
import com.netease.share.media.MediaFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息相关接口实现类
 */
public class V2NIMMessageServiceImpl extends BaseV2Service implements V2NIMMessageService {

    /**
     * Tag used by every NimLog call in this class, including the one inside the message filter
     * lambda, and by the V2 mode error built in the synchronous getters.
     */
    private static final String LOG_TAG = "V2NIMMessageService";

    /**
     * Sends a new message to the conversation named by conversationId. The id is checked first
     * because both the conversation type and the target id are parsed from it. A null params
     * object skips every option check and is forwarded as null. The AI config and the target
     * config each report a problem through getInvalidMsg, and any non-null text becomes the error
     * with the field name prefixed: an AI config reporting "x" fails with "aiConfigParams.x".
     * MessageSender receives the work only after all checks pass, with no replied-to message.
     */
    @Override
    public void sendMessage(V2NIMMessage message, String conversationId, V2NIMSendMessageParams params, V2NIMSuccessCallback<V2NIMSendMessageResult> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        if (!checkV2ModeAndLogin("sendMessage")) {
            return;
        }

        if (!MessageArgChecker.checkConversationId(currentTransaction(), conversationId)) {
            return;
        }

        // Parsed once and used twice: for the super team check on the target config, and as the
        // type argument handed to MessageSender.
        V2NIMConversationType sessionType = V2NIMConversationIdUtil.conversationType(conversationId);

        if (params != null) {
            // ai config check
            V2NIMMessageAIConfigParams aiConfig = params.getAIConfig();
            if (aiConfig != null) {
                String invalidMsg = aiConfig.getInvalidMsg();
                if (invalidMsg != null) {
                    currentTransaction()
                            .setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "aiConfigParams." + invalidMsg)
                            .dispatch();
                    return;
                }
            }

            V2NIMMessageTargetConfig targetConfig = params.getTargetConfig();
            if (targetConfig != null) {
                String invalidMsg = targetConfig.getInvalidMsg();
                if (invalidMsg != null) {
                    currentTransaction()
                            .setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "targetConfig." + invalidMsg)
                            .dispatch();
                    return;
                }

                // An exclusive target list (inclusive false) is refused only for super team
                // conversations. P2P and ordinary team conversations fall through and keep it.
                if (!targetConfig.isInclusive()) {
                    // 超大群不支持inclusive == false 的情况
                    if (sessionType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                        currentTransaction()
                                .setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "super team targetConfig.inclusive can not be false")
                                .dispatch();
                        return;
                    }
                }
            }
        }

        // The second argument to MessageSender is the replied-to message, null for a plain send.
        // replyMessage makes the opposite choice: it passes the replied-to message with a null
        // type and a null target id.
        String sessionId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        MessageSender.getInstance().sendMessage(currentTransaction(), message, null, sessionType, sessionId, params);
    }

    /**
     * Asks the server to stop a streaming AI reply. The checks run in a fixed order: V2 mode and
     * login, a non-null message, an AI config on that message, then non-null and valid params. The
     * first failure is logged and reported as an invalid parameter. The request carries the
     * message identity, both parties, the AI account, the operation type, the update content and
     * the create time. Only a successful reply touches SessionStateCache.
     */
    @Override
    public void stopAIStreamMessage(V2NIMMessage message, V2NIMMessageAIStreamStopParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("stopAIStreamMessage")) {
            return;
        }

        // check param message
        if (message == null) {
            NimLog.error(LOG_TAG, "stopAIStreamMessage message is null");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIStreamMessage message is null");
            return;
        }

        // ai config check
        V2NIMMessageAIConfig aiConfig = message.getAIConfig();
        if (aiConfig == null) {
            NimLog.error(LOG_TAG, "stopAIStreamMessage message is not AI Message");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIStreamMessage message is not AI Message");
            return;
        }

        if (params == null) {
            NimLog.error(LOG_TAG, "stopAIStreamMessage params is null");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIStreamMessage params is null");
            return;
        }

        if (!params.isValid()) {
            NimLog.error(LOG_TAG, "stopAIStreamMessage params is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIStreamMessage params is invalid");
            return;
        }

        // prepare param
        String msgUuid = message.getMessageClientId();
        // Every field is taken from the caller's object as given. Unlike regenAIMessage, no stored
        // database record is consulted here.
        String msgIdServer = message.getMessageServerId();
        V2NIMConversationType conversationType = message.getConversationType();
        // The conversation type becomes the numeric session type the request carries: P2P gives 1,
        // team 2, super team 3. Any other type, or a null type, leaves 0. For a team message the
        // value put under key 3 below is therefore 2. regenAIMessage repeats the same mapping, and
        // the two must stay in step.
        int sessionType = 0;
        if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            sessionType = 1;
        } else if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
            sessionType = 2;
        } else if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            sessionType = 3;
        }
        String sender = message.getSenderId();
        String receiver = message.getReceiverId();
        String aiAccountId = aiConfig.getAccountId();
        int opType = params.getOperationType().getValue();
        String content = params.getUpdateContent();
        long createTime = message.getCreateTime();

        // build request
        SparseValueMap reader = new SparseValueMap();
        // These keys are the field tags the request packet is read from. Keys 9 and 10 are not set
        // here. The layout also differs from regenAIMessage, which puts the sender under key 1
        // where this request puts the server id, so the two maps cannot share one builder.
        reader.put(1, msgIdServer);
        reader.put(2, msgUuid);
        reader.put(3, sessionType);
        reader.put(4, sender);
        reader.put(5, receiver);
        reader.put(6, aiAccountId);
        reader.put(7, opType);
        reader.put(8, content);
        reader.put(11, createTime);
        AIStreamStopRequest packet = new AIStreamStopRequest(reader);
        // The packet carries the current transaction for the dispatcher. The anonymous callback
        // calls super.onResponse first, so that base handling runs on success and on failure
        // alike.
        packet.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(new RequestCallback2(packet) {
            @Override
            public void onResponse(Response response) {
                super.onResponse(response);
                // On a failed reply nothing below runs. On success the message's client id goes
                // through five SessionStateCache calls in this order, starting with addRecent.
                // regenAIMessage later calls removeRecent for a client id.
                if (response.isSuccess()) {
                    SessionStateCache.getInstance().addRecent(msgUuid);
                    SessionStateCache.getInstance().release();
                    SessionStateCache.getInstance().removeFlagged(msgUuid);
                    SessionStateCache.getInstance().removeCachedMessage(msgUuid);
                    SessionStateCache.getInstance().removeSortedSet(msgUuid);
                }
            }
        });
    }

    /**
     * Asks the server to regenerate an AI reply. The AI account id and stream status come from the
     * stored copy when one exists, otherwise from the caller's message. The sender, receiver, ids
     * and create time are taken from the caller's message in both cases. A message in placeholder
     * or streaming state is refused with a misuse code rather than an invalid-parameter code. An
     * update request for a message carrying the delete tag is refused as not existing.
     */
    @Override
    public void regenAIMessage(V2NIMMessage message, V2NIMMessageAIRegenParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("regenAIMessage")) {
            return;
        }

        if (message == null) {
            NimLog.error(LOG_TAG, "regenAIMessage message is null");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "regenAIMessage message is null");
            return;
        }

        // 本地找一下消息
        IMMessageImpl localMessage = MsgDBHelper.queryMessageByUuid(message.getMessageClientId());
        // This is assigned in both branches before the request is built, which is what satisfies
        // Java's definite-assignment rule. Any branch added later must set it too.
        String aiAccountId;
        // The lookup is by client id only. When a stored record is found, its v1 AI config and the
        // NIMMessageAIStreamStatus enum decide the checks, and the caller's V2 config is ignored.
        if (localMessage != null) {
            // check ai config
            NIMMessageAIConfig aiConfig = localMessage.getAIConfig();
            if (aiConfig == null) {
                NimLog.error(LOG_TAG, "regenAIMessage msg is not AI Message");
                failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "regenAIMessage msg is not AI Message");
                return;
            }

            // record accountId later use
            aiAccountId = aiConfig.getAccountId();

            // check AIStreamStatus
            NIMMessageAIStreamStatus aiStreamStatus = aiConfig.getAIStreamStatus();
            // Placeholder and streaming are refused with V2NIM_ERROR_CODE_MISUSE. Any other
            // status, including null, passes.
            if (aiStreamStatus == NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER
                    || aiStreamStatus == NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_STREAMING) {
                NimLog.error(LOG_TAG, "regenAIMessage msg is streaming");
                failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "regenAIMessage msg is streaming");
                return;
            }
        } else {
            // 本地没有，信任上层传递进来的消息
            NimLog.debug(LOG_TAG, "regenAIMessage local msg is not exist");

            // check ai config
            V2NIMMessageAIConfig aiConfig = message.getAIConfig();
            // Without a stored copy, the caller's V2 AI config is the only source. The same two
            // stream states are refused, this time compared through the V2 enum constants.
            if (aiConfig == null) {
                NimLog.error(LOG_TAG, "regenAIMessage msg is not AI Message");
                failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "regenAIMessage msg is not AI Message");
                return;
            }

            // record accountId later use
            aiAccountId = aiConfig.getAccountId();

            // check AIStreamStatus
            V2NIMMessageAIStreamStatus aiStreamStatus = aiConfig.getAIStreamStatus();
            if (aiStreamStatus == V2NIMMessageAIStreamStatus.V2NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER
                    || aiStreamStatus == V2NIMMessageAIStreamStatus.V2NIM_MESSAGE_AI_STREAM_STATUS_STREAMING) {
                NimLog.error(LOG_TAG, "regenAIMessage msg is streaming");
                failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "regenAIMessage msg is streaming");
                return;
            }
        }

        if (params == null) {
            NimLog.error(LOG_TAG, "regenAIMessage params is null");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "regenAIMessage params is null");
            return;
        }

        if (!params.isValid()) {
            NimLog.error(LOG_TAG, "regenAIMessage params is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "regenAIMessage params is invalid");
            return;
        }

        // Only the update operation is blocked for a message with the delete tag; other operation
        // types continue even when the tag is set. The check must follow the params null check,
        // because evaluating it calls params.getOperationType().
        String msgUuid = message.getMessageClientId();
        if (MsgDBHelper.hasDeleteTag(msgUuid) && params.getOperationType() == V2NIMMessageAIRegenOpType.V2NIM_MESSAGE_AI_REGEN_OP_UPDATE) {
            NimLog.error(LOG_TAG, "regenAIMessage message is deleted");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), "regenAIMessage message is deleted");
            return;
        }

        // prepare param
        String sender = message.getSenderId();
        String receiver = message.getReceiverId();
        String msgIdServer = message.getMessageServerId();
        long createTime = message.getCreateTime();
        // Same mapping as stopAIStreamMessage: P2P gives 1, team 2, super team 3, and anything
        // else gives 0.
        int sessionType = 0;
        V2NIMConversationType conversationType = message.getConversationType();
        if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            sessionType = 1;
        } else if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
            sessionType = 2;
        } else if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            sessionType = 3;
        }
        int opType = params.getOperationType().getValue();
        // A non-null value here decides whether keys 9 to 13 are written into the request.
        V2NIMMessageRefer threadReply = message.getThreadReply();

        // build request
        SparseValueMap reader = new SparseValueMap();
        // Keys 1 to 8 are set every time. Keys 9 to 13 carry the thread reply's sender, receiver,
        // create time, server id and client id, and are left out entirely when getThreadReply
        // returns null.
        reader.put(1, sender);
        reader.put(2, receiver);
        reader.put(3, aiAccountId);
        reader.put(4, msgIdServer);
        reader.put(5, msgUuid);
        reader.put(6, createTime);
        reader.put(7, sessionType);
        reader.put(8, opType);
        if (threadReply != null) {
            reader.put(9, threadReply.getSenderId());
            reader.put(10, threadReply.getReceiverId());
            reader.put(11, threadReply.getCreateTime());
            reader.put(12, threadReply.getMessageServerId());
            reader.put(13, threadReply.getMessageClientId());
        }
        AIRegenRequest packet = new AIRegenRequest(reader);
        packet.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(new RequestCallback2(packet) {
            @Override
            public void onResponse(Response response) {
                super.onResponse(response);
                // Only a successful reply calls removeRecent for the client id.
                // stopAIStreamMessage calls addRecent on the same cache with the same kind of id.
                if (response.isSuccess()) {
                    SessionStateCache.getInstance().removeRecent(msgUuid);
                }
            }
        });
    }

    /**
     * Sends message as a reply to replyMessage. Only the replied-to message is checked here; the
     * new message reaches MessageSender without checks. The conversation type and target id are
     * passed as null, unlike sendMessage, which parses them from a conversation id.
     */
    @Override
    public void replyMessage(V2NIMMessage message, V2NIMMessage replyMessage, V2NIMSendMessageParams params, V2NIMSuccessCallback<V2NIMSendMessageResult> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {

        if (!checkV2ModeAndLogin("replyMessage")) {
            return;
        }

        if (!MessageArgChecker.checkMessage(currentTransaction(), replyMessage)) {
            return;
        }

        MessageSender.getInstance().sendMessage(currentTransaction(), message, replyMessage, null, null, params);
    }

    /**
     * Login is the only check made here. The message and params go to MessageDeleteManager exactly
     * as received, even when null.
     */
    @Override
    public void revokeMessage(V2NIMMessage message, V2NIMMessageRevokeParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {

        if (!checkV2ModeAndLogin("revokeMessage")) {
            return;
        }

        MessageDeleteManager.getInstance().revokeMessage(currentTransaction(), message, params);
    }

    /**
     * Asynchronous lookup by client ids. The list is passed to MessageSearch without checks,
     * together with the current transaction.
     */
    @Override
    public void getMessageListByIds(List<String> messageClientIds, V2NIMSuccessCallback<List<V2NIMMessage>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getMessageListByIds")) {
            return;
        }

        MessageSearch.getMessagesByIds(currentTransaction(), messageClientIds);
    }

    /**
     * Synchronous variant. It checks V2 mode only, not login, and returns a failure inside a
     * V2NIMSyncResult instead of dispatching it. sessionId is forwarded to
     * getMessagesByIdsInConversation.
     */
    @Override
    public V2NIMSyncResult<List<V2NIMMessage>> getMessageListByIds(List<String> messageClientIds, String sessionId) {
        V2NIMError error = createV2ModeError(LOG_TAG, "getMessageListByIds");
        if (error != null) {
            NimLog.error(LOG_TAG, "getMessageListByIds checkV2ModeValid failed");
            return new V2NIMSyncResult<>(error);
        }

        return MessageSearch.getMessagesByIdsInConversation(messageClientIds, sessionId);
    }

    @Override
    public void getMessageListByRefers(List<V2NIMMessageRefer> messageRefers, V2NIMSuccessCallback<List<V2NIMMessage>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getMessageListByRefers")) {
            return;
        }

        MessageSearch.getMessagesByRefers(currentTransaction(), messageRefers);
    }

    /**
     * Both getMessageList and getMessageListEx call queryMessageList with the option unchanged.
     * The flag is false here and true in the Ex variant, whose callback expects a
     * V2NIMMessageListResult instead of a plain list.
     */
    @Override
    public void getMessageList(V2NIMMessageListOption option, V2NIMSuccessCallback<List<V2NIMMessage>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getMessageList")) {
            return;
        }

        MessageGetter.getInstance().queryMessageList(currentTransaction(), option, false);
    }

    @Override
    public void getMessageListEx(V2NIMMessageListOption option, V2NIMSuccessCallback<V2NIMMessageListResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getMessageListEx")) {
            return;
        }

        MessageGetter.getInstance().queryMessageList(currentTransaction(), option, true);
    }

    /**
     * Hands the option to getCloudMessageList2 without inspecting it; no option check happens in
     * this method.
     */
    @Override
    public void getCloudMessageList(V2NIMCloudMessageListOption option, V2NIMSuccessCallback<V2NIMMessageListResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getMessageListEx")) {
            return;
        }

        MessageGetter.getInstance().getCloudMessageList2(currentTransaction(), option);
    }

    /**
     * Synchronous listing. V2 mode is checked without login, and a mode failure comes back as an
     * error result. currentTransaction() is still passed along, even though the result is returned
     * directly.
     */
    @Override
    public V2NIMSyncResult<List<V2NIMMessage>> getMessageList(V2NIMMessageListOption option) {
        V2NIMError error = createV2ModeError(LOG_TAG, "getMessageList");
        if (error != null) {
            NimLog.error(LOG_TAG, "getMessageList checkV2ModeValid failed");
            return new V2NIMSyncResult<>(error);
        }

        return MessageGetter.getInstance().getMessageList(currentTransaction(), option);
    }

    /**
     * Chooses between server deletion and local deletion. With onlyDeleteLocally set, the local
     * path runs. Otherwise a null message, or one that has a server id, goes to deleteMessage. A
     * non-null message whose server id is null or empty takes the local path even though remote
     * deletion was asked. For example, a message with server id "" and onlyDeleteLocally false is
     * deleted locally only.
     */
    @Override
    public void deleteMessage(V2NIMMessage message, String conversationId, boolean onlyDeleteLocally, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("deleteMessage")) {
            return;
        }

        if (onlyDeleteLocally) {
            MessageDeleteManager.getInstance().deleteLocalMessage(currentTransaction(), message, conversationId);
        } else {
            if (message == null || !TextUtils.isEmpty(message.getMessageServerId())) {
                MessageDeleteManager.getInstance().deleteMessage(currentTransaction(), message, conversationId);
            } else {
                // local message
                MessageDeleteManager.getInstance().deleteLocalMessage(currentTransaction(), message, conversationId);
            }
        }
    }

    /**
     * A null or empty list is refused here, and the error text shows the list, for example ending
     * in "[]" or "null". Unlike deleteMessage there is no per-message server-id split: the whole
     * list goes down the one path the flag picks.
     */
    @Override
    public void deleteMessages(List<V2NIMMessage> messages, String conversationId, boolean onlyDeleteLocally, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("deleteMessages")) {
            return;
        }

        if (CollectionUtils.isNullOrEmpty(messages)) {
            currentTransaction()
                    .setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "List<V2NIMMessage> messages is empty: " + messages).dispatch();
            return;
        }

        if (onlyDeleteLocally) {
            MessageDeleteManager.getInstance().deleteLocalMessages(currentTransaction(), messages, conversationId);
        } else {
            MessageDeleteManager.getInstance().deleteMessages(currentTransaction(), messages, conversationId);
        }
    }

    /**
     * The option is not inspected here; the current transaction and the option go straight to
     * MessageDeleteManager.
     */
    @Override
    public void clearHistoryMessage(V2NIMClearHistoryMessageOption option, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("clearHistoryMessage")) {
            return;
        }

        MessageDeleteManager.getInstance().clearHistoryMessage(currentTransaction(), option);
    }

    /**
     * The conversation id list is passed on as received, with no emptiness or format check in this
     * method.
     */
    @Override
    public void clearRoamingMessage(List<String> conversationIdList, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("clearRoamingMessage")) {
            return;
        }

        MessageDeleteManager.getInstance().clearRoamingMessage(currentTransaction(), conversationIdList);
    }

    /**
     * Writes a new local extension to a stored message. A null extension is refused, but an empty
     * string is accepted. The message must already be stored under its client id, otherwise
     * resource-not-exist is dispatched. The caller's object is cast to MessageImpl, changed in
     * place, saved with updateMessageLocalExt and returned as the reply, so the caller's own
     * instance carries the new value. A V2NIMMessage of any other implementation class would make
     * that cast throw.
     */
    @Override
    public void updateMessageLocalExtension(V2NIMMessage message, String localExtension, V2NIMSuccessCallback<V2NIMMessage> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("updateMessageLocalExtension")) {
            return;
        }

        if (!MessageArgChecker.checkMessage(currentTransaction(), message)) {
            return;
        }

        if (localExtension == null) {
            currentTransaction()
                    .setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "localExtension is null")
                    .dispatch();
            return;
        }

        if (MsgDBHelper.queryMessageByUuid(message.getMessageClientId()) == null) {
            currentTransaction()
                    .setErrorCode(V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST)
                    .dispatch();
        } else {
            MessageImpl msgImpl = (MessageImpl) message;
            msgImpl.setLocalExtension(localExtension);

            MsgDBHelper.updateMessageLocalExt(msgImpl);

            currentTransaction()
                    .setErrorCode(V2NIM_ERROR_CODE_SUCCESS)
                    .setReply(msgImpl)
                    .dispatch();
        }
    }

    /**
     * Applies chosen field changes to the stored copy of a message. Each optional param is applied
     * only when non-null: params carrying only text leave the subtype, attachment, local extension
     * and status as stored. The record is then saved and converted into a fresh V2 message, which
     * becomes the reply. If it is the latest session-update message of its session, the v1
     * session, the V2 conversation notifications and the conversation cache are refreshed as well.
     */
    @Override
    public void updateLocalMessage(V2NIMMessage message, V2NIMUpdateLocalMessageParams params, V2NIMSuccessCallback<V2NIMMessage> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("updateLocalMessage")) {
            return;
        }

        if (!MessageArgChecker.checkMessage(currentTransaction(), message)) {
            return;
        }

        if (params == null) {
            currentTransaction()
                    .setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "localExtension is null")
                    .dispatch();
            return;
        } else {
            if (!params.isValid()) {
                currentTransaction()
                        .setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "localExtension is invalid")
                        .dispatch();
                return;
            }
        }

        // The database record, not the caller's object, is what gets changed. The caller's message
        // supplies only the client id, so fields changed in memory but not put into params are not
        // saved.
        IMMessageImpl msg = MsgDBHelper.queryMessageByUuid(message.getMessageClientId());
        if (msg == null) {
            currentTransaction()
                    .setErrorCode(V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST)
                    .dispatch();
            return;
        }

        Integer subType = params.getSubType();
        if (subType != null) {
            msg.setSubtype(subType);
        }

        String text = params.getText();
        if (text != null) {
            msg.setContent(text);
        }

        V2NIMMessageAttachment attachment = params.getAttachment();
        // A missing attachment, or one whose raw text is null, leaves the stored attachment as it
        // was.
        String attachStr = attachment == null ? null : attachment.getRaw();
        if (attachStr != null) {
            msg.setAttachStr(attachStr);
        }

        String localExtension = params.getLocalExtension();
        if (localExtension != null) {
            msg.setLocalExtensionStr(localExtension);
        }

        V2NIMMessageSendingState sendingState = params.getSendingState();
        // There are only two outcomes: SUCCEEDED is stored as success, and any other non-null
        // state is stored as fail.
        if (sendingState != null) {
            // 仅支持修改为成功或者失败
            msg.setStatus(sendingState == V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED ? MsgStatusEnum.success : MsgStatusEnum.fail);
        }

        // 更新数据库并返回成功的 message
        MsgDBHelper.insertOrUpdateMessage(msg, true);
        // Converted from the record just saved, so the reply reflects every change applied above
        // rather than the caller's object.
        MessageImpl targetMessage = MessageConverter.toV2Message(msg);

        // 更新会话
        IMMessageImpl latest = MsgDBHelper.queryLatestSessionUpdateMessage(msg.getSessionId(), msg.getSessionType().getValue());
        // Matching is by client id. When the query returns null or another message is the latest
        // for the session, only the message record changes. When it matches, the conversation
        // cache update at the end of this block runs whether or not V2 is enabled in the config.
        if (latest != null && targetMessage.getMessageClientId().equals(latest.getUuid())) {
            RecentContactImpl sessionInfo = SessionConverter.buildSessionInfo(msg);
            // The v1 session info is built from the updated record, and team sessions are synced
            // with it, before the V2 conversation is derived from that same session info.
            LocalTeamSync.syncTeamSession(sessionInfo);

            //已开启新的v2 api调用体系，此处v1数据更新完毕后，同步更新到v2的conversation
            if (sessionInfo != null && NimConfig.isV2Enabled()) {

                //生成v2的conversation
                LocalConversationImpl v2Conversation = V2LocalConversationCacheHelper.getInstance().buildConversation(sessionInfo, latest);

                // V2 notifications go out only when V2 is enabled, a session info was built and a
                // conversation came back. isNew then picks the created event over the changed
                // event for that single conversation.
                if (v2Conversation != null) {
                    if (sessionInfo.isNew()) {
                        //通知会话新增
                        LocalConversationNotificationCenter.notifyConversationCreated(v2Conversation);
                    } else {
                        LocalConversationNotificationCenter.notifyConversationChanged(Collections.singletonList(v2Conversation));
                    }
                }
            }

            // 更新会话层
            ConversationCacheHelper.getInstance().updateConversationByV2Message(targetMessage, V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL, true);
        }

        currentTransaction()
                .setErrorCode(V2NIM_ERROR_CODE_SUCCESS)
                .setReply(targetMessage)
                .dispatch();
    }

    /**
     * Stores a message locally without sending it. Mind the argument order: this method receives
     * senderId before conversationId, while MessageSender.insertMessageToLocal takes the
     * conversation id first. Swapping them here would file the message under the sender id as its
     * conversation.
     */
    @Override
    public void insertMessageToLocal(V2NIMMessage message, String senderId, String conversationId, long createTime, V2NIMSuccessCallback<V2NIMMessage> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("insertMessageToLocal")) {
            return;
        }

        MessageSender.insertMessageToLocal(currentTransaction(), message, conversationId, senderId, createTime);
    }

    /**
     * The same insert, driven by a params object. Null params is refused here, and its fields are
     * unpacked in the helper's order: conversation id, sender id, create time.
     */
    @Override
    public void insertMessageToLocalEx(V2NIMMessage message, V2NIMMessageInsertParams params, V2NIMSuccessCallback<V2NIMMessage> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("insertMessageToLocalEx")) {
            return;
        }
        if (params == null) {
            failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is null");
            return;
        }

        MessageSender.insertMessageToLocal(currentTransaction(), message, params.getConversationId(), params.getSenderId(), params.getCreateTime());
    }

    /**
     * Pinning and updating a pin take the full message, while unpinning takes only a refer. All
     * three pass the postscript through unchanged and make no argument checks in this class.
     */
    @Override
    public void pinMessage(V2NIMMessage message, String postscript, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("pinMessage")) {
            return;
        }

        PinMessageManager.getInstance().pinMessage(currentTransaction(), message, postscript);
    }

    @Override
    public void unpinMessage(V2NIMMessageRefer messageRefer, String postscript, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("unpinMessage")) {
            return;
        }

        PinMessageManager.getInstance().unpinMessage(currentTransaction(), messageRefer, postscript);
    }

    @Override
    public void updatePinMessage(V2NIMMessage message, String postscript, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("updatePinMessage")) {
            return;
        }

        PinMessageManager.getInstance().updatePinMessage(currentTransaction(), message, postscript);
    }

    /**
     * The conversation id is forwarded as given; no conversation id check like sendMessage's is
     * made here.
     */
    @Override
    public void getPinnedMessageList(String conversationId, V2NIMSuccessCallback<List<V2NIMMessagePin>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getPinnedMessageList")) {
            return;
        }

        PinMessageManager.getInstance().getPinnedMessageList(currentTransaction(), conversationId);
    }

    /**
     * Quick comments are addressed by a numeric index that add and remove pass through unchanged.
     * Only add takes a push config; remove takes just the push content.
     */
    @Override
    public void addQuickComment(V2NIMMessage message, long index, String pushContent, V2NIMMessageQuickCommentPushConfig pushConfig, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("addQuickComment")) {
            return;
        }

        QuickCommentManager.addQuickComment(currentTransaction(), message, index, pushContent, pushConfig);
    }

    @Override
    public void removeQuickComment(V2NIMMessageRefer messageRefer, long index, String pushContent, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("removeQuickComment")) {
            return;
        }

        QuickCommentManager.removeQuickComment(currentTransaction(), messageRefer, index, pushContent);
    }

    /**
     * The message list goes to QuickCommentManager without checks. The success type is a map from
     * string keys to lists of quick comments.
     */
    @Override
    public void getQuickCommentList(List<V2NIMMessage> messages, V2NIMSuccessCallback<Map<String, List<V2NIMMessageQuickComment>>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getQuickCommentList")) {
            return;
        }

        QuickCommentManager.getQuickCommentList(currentTransaction(), messages);
    }

    /**
     * The collection calls forward to static CollectionManager methods without inspecting the
     * params, collection or option objects. getCollectionListExByOption differs from
     * getCollectionListByOption only in its result type, V2NIMCollectionListResult instead of a
     * list.
     */
    @Override
    public void addCollection(V2NIMAddCollectionParams params, V2NIMSuccessCallback<V2NIMCollection> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("addCollection")) {
            return;
        }

        CollectionManager.addCollection(currentTransaction(), params);
    }

    @Override
    public void removeCollections(List<V2NIMCollection> collections, V2NIMSuccessCallback<Integer> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("removeCollections")) {
            return;
        }

        CollectionManager.removeCollections(currentTransaction(), collections);
    }

    @Override
    public void updateCollectionExtension(V2NIMCollection collection, String collectionExtension, V2NIMSuccessCallback<V2NIMCollection> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("updateCollectionExtension")) {
            return;
        }

        CollectionManager.updateCollectionExtension(currentTransaction(), collection, collectionExtension);
    }

    @Override
    public void getCollectionListByOption(V2NIMCollectionOption option, V2NIMSuccessCallback<List<V2NIMCollection>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getCollectionListByOption")) {
            return;
        }

        CollectionManager.getCollectionListByOption(currentTransaction(), option);
    }

    @Override
    public void getCollectionListExByOption(V2NIMCollectionOption option, V2NIMSuccessCallback<V2NIMCollectionListResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getCollectionListExByOption")) {
            return;
        }

        CollectionManager.getCollectionListExByOption(currentTransaction(), option);
    }

    /**
     * Receipt sending and the P2P and team receipt lookups forward the current transaction and
     * their arguments to static ReadReceiptManager methods, with no checks here.
     */
    @Override
    public void sendP2PMessageReceipt(V2NIMMessage message, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("sendP2PMessageReceipt")) {
            return;
        }

        ReadReceiptManager.sendP2PMessageReceipt(currentTransaction(), message);
    }

    @Override
    public void getP2PMessageReceipt(String conversationId, V2NIMSuccessCallback<V2NIMP2PMessageReadReceipt> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getP2PMessageReceipt")) {
            return;
        }

        ReadReceiptManager.getP2PMessageReceipt(currentTransaction(), conversationId);
    }

    /**
     * Unlike the other receipt calls, this one returns a value directly. false comes back both
     * when the mode or login check fails and when ReadReceiptManager returns false, so the result
     * alone cannot tell the two apart.
     */
    @Override
    public boolean isPeerRead(V2NIMMessage message) {
        if (!checkV2ModeAndLogin("isPeerRead")) {
            return false;
        }

        return ReadReceiptManager.isPeerRead(currentTransaction(), message);
    }

    @Override
    public void sendTeamMessageReceipts(List<V2NIMMessage> messages, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("sendTeamMessageReceipts")) {
            return;
        }

        ReadReceiptManager.sendTeamMessageReceipts(currentTransaction(), messages);
    }

    @Override
    public void getTeamMessageReceipts(List<V2NIMMessage> messages, V2NIMSuccessCallback<List<V2NIMTeamMessageReadReceipt>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getTeamMessageReceipts")) {
            return;
        }

        ReadReceiptManager.getTeamMessageReceipts(currentTransaction(), messages);
    }

    @Override
    public void getTeamMessageReceiptDetail(V2NIMMessage message, Set<String> memberAccountIds, V2NIMSuccessCallback<V2NIMTeamMessageReadReceiptDetail> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getTeamMessageReceiptDetail")) {
            return;
        }

        ReadReceiptManager.getTeamMessageReceiptDetail(currentTransaction(), message, memberAccountIds);
    }

    /**
     * Converts a voice clip to text, either from a remote URL or from a local file that is
     * uploaded first. A negative duration is refused; zero is accepted. A non-empty voiceUrl goes
     * straight to requestVoiceToText with the sample rate from params. Otherwise voicePath must be
     * non-empty and exist on disk. In that case the sample rate is read from the file and the
     * params value is not used, and the file is uploaded before the request is made with the
     * returned URL.
     */
    @Override
    public void voiceToText(V2NIMVoiceToTextParams params, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("voiceToText")) {
            return;
        }

        TransactionImpl transaction = currentTransaction();
        if (params == null) {
            transaction
                    .setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is null")
                    .dispatch();
            return;
        }

        long duration = params.getDuration();
        if (duration < 0) {
            transaction
                    .setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "duration is invalid: " + params)
                    .dispatch();
            return;
        }

        // The URL is checked before voicePath, so when both are set the local path is ignored.
        String voiceUrl = params.getVoiceUrl();
        if (!TextUtils.isEmpty(voiceUrl)) {
            SessionReadSender.requestVoiceToText(voiceUrl, duration, params.getSampleRate(), transaction, true);
            return;
        }

        String voicePath = params.getVoicePath();
        if (TextUtils.isEmpty(voicePath)) {
            transaction
                    .setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "voicePath is empty: " + voicePath)
                    .dispatch();
            return;
        }

        File voiceFile = new File(voicePath);
        if (!voiceFile.exists()) {
            transaction
                    .setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "voicePath is not exist: " + voicePath)
                    .dispatch();
            return;
        }

        // 读不到采样率时按 16000 处理
        int sampleRate = MediaFileHelper.canReadSampleRate(voicePath) ? MediaFileHelper.readSampleRate(voicePath) : 16000;

        // The sample rate above is computed before the upload starts and captured by the listener.
        // onProgress is empty, so this call reports no upload progress. The params' scene name is
        // passed as the upload scene argument.
        UploadKeyBuilder.getInstance().upload(voicePath, FileUtil.getMimeType(voicePath), transaction, params.getSceneName(), false, new UploadListener<Object>() {
            @Override
            public void onProgress(Object tag, long uploaded, long total) {
            }

            @Override
            public void onSuccess(Object tag, String url) {
                SessionReadSender.requestVoiceToText(url, params.getDuration(), sampleRate, transaction, true);
            }

            @Override
            public void onError(Object tag, int errorCode, HAvailableFCSErrorCode fileStorageError, String message, Throwable tr) {
                if (transaction != null) {
                    // Error code 5, or the file service's kInvalidTag, is reported as an invalid
                    // parameter with a "scene invalid" text; every other failure becomes
                    // FILE_UPLOAD_FAILED. For example, a cancel arrives as code 400 with a null
                    // file-storage error, so it takes the upload-failed branch.
                    if (errorCode == 5 || fileStorageError == HAvailableFCSErrorCode.kInvalidTag) {
                        transaction.setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("scene invalid: %s %s %s %s", tag, errorCode, fileStorageError, message)).dispatch();
                    } else {
                        transaction.setCodeAndMessage(V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED.getCode(), String.format("upload onFailure: %s %s %s %s", tag, errorCode, fileStorageError, message)).dispatch();
                    }
                }
            }

            // Cancellation is routed into onError with code 400 and null details, which produces
            // the upload-failed error.
            @Override
            public void onCancel(Object tag) {
                onError(tag, 400, null, null, null);
            }
        });
    }

    /**
     * Asks the server to translate the text (service 7, command 125, a number of this project's
     * own): 1 the text, 2 its language, 3 the language wanted.
     */
    @Override
    public void translateText(V2NIMTextTranslateParams params, V2NIMSuccessCallback<V2NIMTextTranslationResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("translateText")) {
            return;
        }
        // A null or invalid params object fails with the params' string form appended, which reads
        // "null" when params is absent.
        if (params == null || !params.isValid()) {
            failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is invalid: " + params);
            return;
        }
        // The text, source language and target language go in under string keys 1, 2 and 3.
        // RequestContext.send then receives the current transaction, the number 125 and this map;
        // the reply is handled outside this class.
        SparseValueMap property = new SparseValueMap();
        property.putString(1, params.getText());
        property.putString(2, params.getSourceLanguage());
        property.putString(3, params.getTargetLanguage());
        RequestContext.send(currentTransaction(), 125, property);
    }

    /**
     * Requires V2 mode but not login. On a mode failure the method logs and returns without
     * touching the transaction. Otherwise MessageSender is asked to cancel the upload for this
     * message.
     */
    @Override
    public void cancelMessageAttachmentUpload(V2NIMMessage message, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String logTag = LOG_TAG;
        String method = "cancelMessageAttachmentUpload";
        if (!checkV2Mode(logTag, method)) {
            NimLog.error(logTag, method + " checkV2ModeValid failed");
            return;
        }
        MessageSender.cancelMessageAttachmentUpload(currentTransaction(), message);
    }

    /**
     * There are two cloud search forms: searchCloudMessages yields a plain list, and
     * searchCloudMessagesEx a V2NIMMessageSearchResult. searchLocalMessages takes the same Ex
     * params and result type. All three forward params without checks.
     */
    @Override
    public void searchCloudMessages(V2NIMMessageSearchParams params, V2NIMSuccessCallback<List<V2NIMMessage>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("searchCloudMessages")) {
            return;
        }

        MessageSearch.searchMessages(currentTransaction(), params);
    }

    @Override
    public void searchCloudMessagesEx(V2NIMMessageSearchExParams params, V2NIMSuccessCallback<V2NIMMessageSearchResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("searchCloudMessagesEx")) {
            return;
        }

        MessageSearch.searchMessagesEx(currentTransaction(), params);
    }

    @Override
    public void searchLocalMessages(V2NIMMessageSearchExParams params, V2NIMSuccessCallback<V2NIMMessageSearchResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("searchLocalMessages")) {
            return;
        }

        MessageSearch.searchLocalMessages(currentTransaction(), params);
    }

    /**
     * Requests a page of thread replies from the server. The option must be non-null and valid.
     * Its message refer becomes a v1 MessageKey, and its time range, limit, direction and excluded
     * server id become a v1 query option. The request is marked as a V2 call and then dispatched.
     */
    @Override
    public void getThreadMessageList(V2NIMThreadMessageListOption option, V2NIMSuccessCallback<V2NIMThreadMessageListResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getThreadMessageList")) {
            return;
        }

        TransactionImpl transaction = currentTransaction();
        if (option == null) {
            transaction
                    .setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "threadMessageListOption is null")
                    .dispatch();
            return;
        }

        if (!option.isValid()) {
            transaction
                    .setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "threadMessageListOption is invalid")
                    .dispatch();
            return;
        }

        V2NIMMessageRefer messageRefer = option.getMessageRefer();

        // Server ids are strings in V2 but longs in MessageKey. They are parsed through
        // StringUtils.parseLong with 0 as the default argument, and the excluded server id below
        // is parsed the same way.
        MessageKey messageKey = new MessageKey(
                V2NIMConversationIdUtil.sessionTypeV1(messageRefer.getConversationType()),
                messageRefer.getSenderId(),
                messageRefer.getReceiverId(),
                messageRefer.getCreateTime(),
                StringUtils.parseLong(messageRefer.getMessageServerId(), 0L),
                messageRefer.getMessageClientId()
        );

        QueryThreadTalkHistoryOption queryOption = new QueryThreadTalkHistoryOption();
        queryOption.setFromTime(option.getBeginTime());
        queryOption.setToTime(option.getEndTime());
        queryOption.setLimit(option.getLimit());

        V2NIMQueryDirection queryDirection = option.getDirection();
        // DESC becomes QUERY_OLD; ASC and a null direction both become QUERY_NEW.
        queryOption.setDirection(queryDirection == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC ? QueryDirectionEnum.QUERY_OLD : QueryDirectionEnum.QUERY_NEW);
        queryOption.setExcludeMessageServerId(StringUtils.parseLong(option.getExcludeMessageServerId(), 0L));
        // Persist is switched on, and setV2Api(true) is set on the request, for every call;
        // neither value comes from the option.
        queryOption.setPersist(true);

        QueryThreadTalkHistoryRequest threadRequest = new QueryThreadTalkHistoryRequest(messageKey, queryOption);
        threadRequest.setV2Api(true);
        threadRequest.setTransaction(currentTransaction());

        RequestDispatcher.getInstance().send(threadRequest);
    }

    /**
     * Builds a thread listing from local storage only, with no network call. Replies are read from
     * the database by the root's client id within its conversation; each goes through the state
     * cache copy and is then converted. total is the number of replies, and lastMessageTime is the
     * create time of the last one in database order: with three replies, total is 3 and the time
     * is the third reply's. With no replies both stay 0 and the list is empty. When no root comes
     * out of storage, it is rebuilt from the first reply's thread root refer, or else from the
     * given refer.
     */
    @Override
    public void getLocalThreadMessageList(V2NIMMessageRefer messageRefer, V2NIMSuccessCallback<V2NIMThreadMessageListResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getLocalThreadMessageList")) {
            return;
        }

        if (!MessageReferImpl.isValid(messageRefer)) {
            failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "messageRefer is null");
            return;
        }

        // The stored root, if any, goes through the same state cache copy and conversion as the
        // replies below.
        V2NIMMessage threadRoot = MessageConverter.toV2Message(SessionStateCache.getInstance().getCachedMessageCopy(MsgDBHelper.queryMessageByUuid(messageRefer.getMessageClientId())));

        int total = 0;
        long lastMessageTime = 0;
        V2NIMMessage newestMessage = null;
        List<IMMessageImpl> threadLocalList = null;
        List<V2NIMMessage> messageList = new ArrayList<>();
        V2NIMConversationType sessionType = messageRefer.getConversationType();
        String conversationId = messageRefer.getConversationId();

        List<IMMessageImpl> threadLocalListFromDb = MsgDBHelper.queryReplyMsgList(
                messageRefer.getMessageClientId(),
                V2NIMConversationIdUtil.conversationTargetId(conversationId),
                V2NIMConversationIdUtil.sessionTypeV1(sessionType)
        );

        if (threadLocalListFromDb != null && threadLocalListFromDb.size() > 0) {
            threadLocalList = threadLocalListFromDb;

            for (IMMessageImpl message : threadLocalListFromDb) {
                V2NIMMessage v2Message = MessageConverter.toV2Message(SessionStateCache.getInstance().getCachedMessageCopy(message));
                messageList.add(v2Message);
                // newestMessage ends up holding the first element of the database list. It is used
                // only as the source of the thread root refer when the stored root is missing.
                if (newestMessage == null) {
                    newestMessage = v2Message;
                }
            }
            total = threadLocalList.size();
            lastMessageTime = messageList.get(total - 1).getCreateTime();
        }

        if (threadRoot == null) {
            if (newestMessage != null) {
                threadRoot = MessageReferImpl.toV2NIMMessage(newestMessage.getThreadRoot());
            } else {
                threadRoot = MessageReferImpl.toV2NIMMessage(messageRefer);
            }
        }

        ThreadMessageListResultImpl result = new ThreadMessageListResultImpl(threadRoot, lastMessageTime, total, messageList);
        succeedWith(result);
    }

    /**
     * Modifies a sent message on the server. The checks run in this order: non-null message and
     * params, sending state SUCCEEDED, checkMessage, non-empty sender and receiver, valid params,
     * a type other than notification, AV chat or robot, the attachment rules, a stored server id,
     * and at least one real change. A request context matching the conversation type is then
     * built, optionally run through client antispam, and dispatched with the modify property.
     */
    @Override
    public void modifyMessage(V2NIMMessage message, V2NIMModifyMessageParams params, V2NIMSuccessCallback<V2NIMModifyMessageResult> successCallback, V2NIMFailureCallback failureCallback) {
        String method = "modifyMessage";
        if (!checkV2ModeAndLogin(method)) {
            return;
        }

        if (message == null || params == null) {
            failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "message or params is null");
            return;
        }

        V2NIMMessageSendingState sendingState = message.getSendingState();
        if (sendingState != V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED) {
            failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "can not modify message which is not sent successfully");
            return;
        }

        TransactionImpl transaction = currentTransaction();

        if (!MessageArgChecker.checkMessage(transaction, message, true)) {
            return;
        }

        if (TextUtils.isEmpty(message.getSenderId()) || TextUtils.isEmpty(message.getReceiverId())) {
            failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "senderId or receiverId is empty");
            return;
        }

        if (!params.isValid()) {
            failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is invalid");
            return;
        }

        V2NIMMessageType messageType = message.getMessageType();

        if (messageType == V2NIM_MESSAGE_TYPE_NOTIFICATION
                || messageType == V2NIM_MESSAGE_TYPE_AVCHAT
                || messageType == V2NIM_MESSAGE_TYPE_ROBOT
        ) {
            failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "message type is invalid");
            return;
        }

        // 仅地理位置消息和自定义消息可修改附件，地理位置消息还需校验附件
        V2NIMMessageAttachment attachment = params.getAttachment();
        // An attachment may change only for location and custom messages, and a location
        // attachment must also be a valid LocationAttachmentImpl. Any other message type with a
        // non-null attachment is refused.
        if (attachment != null) {
            if (messageType == V2NIM_MESSAGE_TYPE_LOCATION || messageType == V2NIM_MESSAGE_TYPE_CUSTOM) {
                if (messageType == V2NIM_MESSAGE_TYPE_LOCATION) {
                    if (!(attachment instanceof LocationAttachmentImpl)) {
                        failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "messageType is V2NIM_MESSAGE_TYPE_LOCATION but attachment is not V2NIMMessageLocationAttachment");
                        return;
                    }

                    if (!((LocationAttachmentImpl) attachment).isValid()) {
                        failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "location attachment is invalid");
                        return;
                    }
                }
            } else {
                failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "attachment can not be modified for this message type");
                return;
            }
        }

        // The id is read from the database by client id, and a result of 0 is treated as the
        // message not existing. A message the caller holds but that is not stored with a server id
        // therefore cannot be modified.
        long msgIdServer = MsgDBHelper.queryMessageIdByUuid(message.getMessageClientId());
        if (msgIdServer == 0) {
            failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "message not exist");
            return;
        }

        // 没有数据修改时不发起请求
        // 修改字段和原消息不一致
        boolean changed = false;

        // params value 不为空且和原消息不一致
        if (params.getSubType() != null) {
            // A field counts as changed only when its param is non-null and differs from the
            // message. The attachment is compared only when the message already has one, so adding
            // an attachment to a message without one does not count by itself. For example, params
            // carrying the message's own text and nothing else end in "params no changed".
            if (params.getSubType().intValue() != message.getSubType()) {
                changed = true;
            }
        }
        if (params.getText() != null) {
            if (!TextUtils.equals(params.getText(), message.getText())) {
                changed = true;
            }
        }
        if (attachment != null && message.getAttachment() != null) {
            if (!TextUtils.equals(attachment.getRaw(), message.getAttachment().getRaw())) {
                changed = true;
            }
        }
        if (params.getServerExtension() != null) {
            if (!TextUtils.equals(params.getServerExtension(), message.getServerExtension())) {
                changed = true;
            }
        }

        if (!changed) {
            failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params no changed");
            return;
        }

        // Team and super team conversations each get their own request context class; P2P and any
        // other type use the base MessageRequestContext.
        MessageRequestContext messageRequestContext = null;
        V2NIMConversationType conversationType = message.getConversationType();
        if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
            messageRequestContext = new TeamMessageRequestContext();
        } else if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            messageRequestContext = new SuperTeamMessageRequestContext();
        } else {
            messageRequestContext = new MessageRequestContext();
        }

        messageRequestContext.setV2Api(true);
        messageRequestContext.setTransaction(transaction);

        LocalAntiSpamResult localAntiSpamResult = null;
        // Client antispam runs only when params enable it and the message type supports it.
        // REPLACE rewrites the text inside the caller's params object and carries on.
        // CLIENT_SHIELD ends the call with the client antispam error and a SendMessageResultImpl
        // reply. Any other outcome, or a null client result, continues with the original text.
        if (params.isClientAntispamEnabled() && MessageTypeHelper.supportsClientAntispam(messageType)) {
            // 端侧反垃圾检测
            localAntiSpamResult = NIMClient.getService(MsgService.class).checkLocalAntiSpam(params.getText(), params.getClientAntispamReplace());
            NimLog.debug(LOG_TAG, method + " checkLocalAntiSpam localAntiSpamResult: " + localAntiSpamResult);

            ClientAntispamResultImpl clientResult = ClientAntispamResultImpl.fromLocalResult(localAntiSpamResult, params.getText());
            if (clientResult != null) {
                messageRequestContext.setClientAntispamResult(clientResult);
                if (clientResult.getOperateType() == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_REPLACE) {
                    // 替换文本内容，直接继续发送
                    params.setText(clientResult.getReplacedText());
                } else if (clientResult.getOperateType() == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_CLIENT_SHIELD) {
                    // 终端拦截消息，不发送
                    int errorCode = V2NIMErrorCode.V2NIM_ERROR_CODE_CLIENT_ANTISPAM.getCode();
                    String error = "V2NIM_CLIENT_ANTISPAM_OPERATE_CLIENT_SHIELD: " + params.getText();
                    transaction
                            .setReply(new SendMessageResultImpl(message, "", clientResult))
                            .setCodeAndMessage(errorCode, error)
                            .dispatch();
                    return;
                }
            }
        }

        // Built after antispam, so a replaced text is what goes into the modify property.
        // localAntiSpamResult is still null here when the check did not run.
        messageRequestContext.setModifyProperty(MessageModifyHelper.buildModifyProperty(message, params, localAntiSpamResult));

        RequestDispatcher.getInstance().send(messageRequestContext);
    }


    /**
     * Custom attachment parsers are registered on the shared AttachmentCreator singleton with no
     * mode or login check. Unregistering takes the same parser instance.
     */
    @Override
    public void registerCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser) {
        AttachmentCreator.getInstance().addCustomParser(parser);
    }

    @Override
    public void unregisterCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser) {
        AttachmentCreator.getInstance().removeCustomParser(parser);
    }

    /**
     * Installs a filter on the v1 SessionConverter. V2 mode is required, login is not, and null
     * removes the filter. A non-null V2 filter is wrapped: each v1 message is cast to
     * IMMessageImpl, converted and passed to shouldIgnore. Any exception, including a failed cast
     * or one thrown by the caller's filter, is logged and the wrapper returns false.
     */
    @Override
    public void setMessageFilter(V2NIMMessageFilter filter) {
        String logTag = LOG_TAG;
        String method = "setMessageFilter";
        if (!checkV2Mode(logTag, method)) {
            NimLog.error(logTag, method + " checkV2ModeValid failed");
            return;
        }

        if (filter == null) {
            SessionConverter.setMessageFilter((IMMessageFilter) null);
        } else {
            SessionConverter.setMessageFilter(
                    (IMMessageFilter) message -> {
                        try {
                            V2NIMMessage v2Message = MessageConverter.toV2Message((IMMessageImpl) message);
                            return filter.shouldIgnore(v2Message);
                        } catch (Exception e) {
                            NimLog.error(LOG_TAG, "setMessageFilter error: " + e.getMessage());
                            return false;
                        }
                    }
            );
        }
    }

    /**
     * Imports caller-built messages into local storage. Every message is checked before anything
     * is written, and the first failing one aborts the whole import with its position, for example
     * "message[2]: ..." for the third. Valid messages are converted, split into new and already
     * stored by client id, and grouped by conversation id in input order. The group map reaches
     * importMessages only when conversation updating is wanted, which is the default when option
     * is null. Success is reported after importMessages returns.
     */
    @Override
    public void importMessagesToLocal(List<V2NIMMessage> messages, V2NIMImportMessagesToLocalOption option, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String logTag = LOG_TAG;
        String method = "importMessagesToLocal";
        if (!checkV2ModeAndLogin(method)) {
            return;
        }

        if (CollectionUtils.isNullOrEmpty(messages)) {
            failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "messages is empty");
            return;
        }

        NimLog.debug(logTag, method + " messages.size: " + messages.size());

        boolean shouldUpdateConversation = true;
        if (option != null) {
            shouldUpdateConversation = option.isShouldUpdateConversation();
            NimLog.debug(logTag, method + " shouldUpdateConversation: " + shouldUpdateConversation);
        } else {
            NimLog.debug(logTag, method + " option is null");
        }

        List<V2NIMMessage> impls = new ArrayList<>(messages.size());
        List<String> clientIds = new ArrayList<>(messages.size());
        // index is the position in the input list. It also advances for messages whose conversion
        // returned null; those are left out without an error.
        int index = 0;
        for (V2NIMMessage message : messages) {
            String errorCheck = MessageImporter.checkImportMessage(message);
            if (errorCheck != null) {
                String error = "message[" + index + "]: " + errorCheck;
                NimLog.error(logTag, method + " error: " + error);
                failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), error);
                return;
            }
            MessageImpl impl = MessageImporter.toMessageImpl(message);
            if (impl != null) {
                impls.add(impl);
                clientIds.add(impl.getMessageClientId());
            }
            ++index;
        }

        //区分是新消息还是已存在的消息
        Set<String> existMsgs = MsgDBHelper.queryExistClientIdsByClientIds(clientIds);
        // One database query over all client ids decides which list each message joins. Two input
        // messages with the same unstored client id therefore both land in the new list and in the
        // same conversation group.
        List<V2NIMMessage> newsMsgList = new ArrayList<>(impls.size());
        List<V2NIMMessage> existMsgList = new ArrayList<>(impls.size());

        //按会话分组消息
        Map<String, List<V2NIMMessage>> conversationIdMessageMap = new HashMap<>();

        for (V2NIMMessage message : impls) {
            // 确定是新插入的还是已经存在的消息,用于更新会话
            if (existMsgs.contains(message.getMessageClientId())) {
                existMsgList.add(message);
            } else {
                newsMsgList.add(message);
            }

            //对于消息的message,分类更新会话
            String conversationId = message.getConversationId();

            List<V2NIMMessage> conversationMessages = conversationIdMessageMap.get(conversationId);
            if (conversationMessages != null) {
                conversationMessages.add(message);
            } else {
                conversationMessages = new ArrayList<>();
                conversationMessages.add(message);
                conversationIdMessageMap.put(conversationId, conversationMessages);
            }
        }

        MessageImporter.importMessages(newsMsgList, existMsgList, shouldUpdateConversation ? conversationIdMessageMap : null);
        succeedWith(null);
    }

    /**
     * Clears locally stored messages. An anchor time of 0 is turned into Long.MAX_VALUE, so 0 and
     * MAX_VALUE both reach clearAllLocalMessage. Any other value, such as 5000, goes to
     * clearLocalMessages with that time. deleteConversation is passed unchanged to whichever
     * helper runs.
     */
    @Override
    public void clearLocalMessage(V2NIMClearLocalMessageParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("clearLocalMessage")) {
            return;
        }

        if (params == null) {
            failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is null");
            return;
        }

        if (!params.isValid()) {
            failWithCode(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is invalid");
            return;
        }

        long anchorTime = params.getAnchorTime();
        boolean deleteConversation = params.isDeleteConversation();
        NimLog.debug(LOG_TAG, "clearLocalMessage: anchorTime = " + anchorTime + ", deleteConversation = " + deleteConversation);
        if (anchorTime == 0) {
            anchorTime = Long.MAX_VALUE;
        }
        if (anchorTime == Long.MAX_VALUE) {
            ClearMessageDBHelper.clearAllLocalMessage(currentTransaction(), deleteConversation);
        } else {
            ClearMessageDBHelper.clearLocalMessages(currentTransaction(), anchorTime, deleteConversation);
        }
    }

    /**
     * Listeners are kept by LocalTeamSync, with no mode or login check. Removal takes the same
     * listener instance.
     */
    @Override
    public void addMessageListener(V2NIMMessageListener listener) {
        LocalTeamSync.addMessageListener(listener);
    }

    @Override
    public void removeMessageListener(V2NIMMessageListener listener) {
        LocalTeamSync.removeMessageListener(listener);
    }

}
