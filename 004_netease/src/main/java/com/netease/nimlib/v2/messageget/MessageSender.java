/*
 * Sends a V2 message over the V1 send path through one shared instance. sendMessage fills in the
 * sender, receiver, conversation and reply thread, stores the converted message as sending, and
 * refreshes the recent contact. It then either uploads a local file attachment first or sends at
 * once. Upload success writes the URL into the attachment and the stored body before sending. An
 * upload error or cancel, or a failed reply, goes to fail, which stores the message as failed and
 * answers with the code. A successful reply stores server id and time on both objects and answers
 * with the sent message.
 */
package com.netease.nimlib.v2.messageget;

import android.text.TextUtils;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.message.SendMessageRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.message.SendMessageResponse;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.net.upload.UploadKeyBuilder;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgServiceImpl;
import com.netease.nimlib.session.SessionStateCache;
import com.netease.nimlib.v2.conversation.MessageArgChecker;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;
import com.netease.nimlib.v2.message.impl.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.message.impl2.SendMessageResultImpl;
import com.netease.nimlib.v2.sending.SendingStateStore;

/**
 * Sends V2 messages on the link as the V1 message service does (service 7, command 1): the
 * message is stored as sending, a file it carries with no URL yet is uploaded first, and the
 * reply's server id and time complete it; the call is answered with the sent message.
 */
public class MessageSender {

    /**
     * Upload scene used when the attachment names none of its own.
     */
    private static final String NOS_SCENE = "nim_default_im";

    private static final MessageSender instance = new MessageSender();

    public static MessageSender getInstance() {
        return instance;
    }

    /**
     * A reply (replyMessage given) goes to the replied message's conversation; otherwise to
     * sessionId in a conversation of sessionType.
     */
    public void sendMessage(TransactionImpl transaction, V2NIMMessage message, V2NIMMessage replyMessage,
                            V2NIMConversationType sessionType, String sessionId, V2NIMSendMessageParams params) {
        if (!MessageArgChecker.checkMessage(transaction, message)) {
            return;
        }
        MessageImpl v2 = (MessageImpl) message;
        IMMessageImpl replied = null;
        // With a reply, the sessionType and sessionId arguments are overwritten from the replied
        // message, so the caller's values are not used.
        if (replyMessage != null) {
            sessionType = replyMessage.getConversationType();
            sessionId = V2NIMConversationIdUtil.conversationTargetId(replyMessage.getConversationId());
            // The stored V1 copy of the replied message, looked up by client id, is passed to
            // setThreadOption below.
            replied = MsgDBHelper.queryMessageByUuid(replyMessage.getMessageClientId());
            MessageReferImpl reply = MessageReferImpl.fromCoreMessage((MessageImpl) replyMessage);
            v2.setThreadReply(reply);
            // The root is inherited from the replied message; if it has none, the replied message
            // becomes the root. For example, replying to A (no root) gives root A, and replying to
            // B (root A) also gives root A.
            v2.setThreadRoot(replyMessage.getThreadRoot() == null ? reply : replyMessage.getThreadRoot());
        }
        // The sender is always set to the logged-in account, whatever the message held before.
        String self = NimConfig.getAccount();
        v2.setSenderId(self);
        v2.setReceiverId(sessionId);
        v2.setConversationType(sessionType);
        v2.setConversationId(V2NIMConversationIdUtil.conversationId(sessionId, sessionType));
        v2.setSessionId(sessionId);
        v2.setDirect(MsgDirectionEnum.Out);
        // Status is sending when the row is first saved; send or fail later overwrites it.
        v2.setStatus(MsgStatusEnum.sending);
        if (params != null) {
            copyConfigs(v2, params);
        }

        // Converted only after every field above is set, since toIMMessage reads them. It also
        // gives the V2 message a client id if it had none.
        IMMessageImpl msg = toIMMessage(v2);
        msg.setThreadOption(replied);
        MsgDBHelper.saveMessage(msg);
        // The local row id assigned by saveMessage is copied back to the V2 message.
        v2.setMessageId(msg.getMessageId());
        MsgServiceImpl.notifyRecentContact(msg.getSessionId(), msg.getSessionType());

        // Only a FileAttachmentImpl with a path and no URL is uploaded; one that already has a URL
        // is sent as it is.
        if (v2.getAttachment() instanceof FileAttachmentImpl) {
            FileAttachmentImpl file = (FileAttachmentImpl) v2.getAttachment();
            if (TextUtils.isEmpty(file.getUrl()) && !TextUtils.isEmpty(file.getPath())) {
                upload(transaction, v2, msg, file);
                // Return here because send runs from the upload's success callback, which keeps it
                // from being called twice.
                return;
            }
        }
        send(transaction, v2, msg);
    }

    /** The configs the params carry, each given one in place of the message's own. */
    private static void copyConfigs(MessageImpl v2, V2NIMSendMessageParams params) {
        if (params.getMessageConfig() != null) {
            v2.setMessageConfig(params.getMessageConfig());
        }
        if (params.getPushConfig() != null) {
            v2.setPushConfig(params.getPushConfig());
        }
        if (params.getRouteConfig() != null) {
            v2.setRouteConfig(params.getRouteConfig());
        }
        if (params.getAntispamConfig() != null) {
            v2.setAntispamConfig(params.getAntispamConfig());
        }
        if (params.getRobotConfig() != null) {
            v2.setRobotConfig(params.getRobotConfig());
        }
        if (params.getAIConfig() != null) {
            v2.setAiConfigParams(params.getAIConfig());
        }
        if (params.getTargetConfig() != null) {
            v2.setTargetConfig(params.getTargetConfig());
        }
    }

    private void upload(final TransactionImpl transaction, final MessageImpl v2, final IMMessageImpl msg, final FileAttachmentImpl file) {
        // The state moves to uploading before the upload request starts.
        file.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING);
        String scene = TextUtils.isEmpty(file.getSceneName()) ? NOS_SCENE : file.getSceneName();
        // The V1 message is the listener's tag; the callbacks work on the captured objects
        // instead.
        UploadKeyBuilder.PendingRequest request = UploadKeyBuilder.getInstance().upload(file.getPath(), null, msg, scene, false, new UploadListener<IMMessageImpl>() {
            @Override
            public void onProgress(IMMessageImpl tag, long current, long amount) {
            }

            @Override
            public void onSuccess(IMMessageImpl tag, String url) {
                // Both outcomes drop the pending request from the cache, so a later cancel finds
                // nothing and reports resource-not-exist.
                SessionStateCache.getInstance().removeRequest(v2.getMessageClientId());
                file.setUrl(url);
                file.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                // msg was built before the URL existed, so its body is refreshed from the
                // attachment to carry the URL to the server.
                msg.setAttachStr(file.getRaw());
                send(transaction, v2, msg);
            }

            @Override
            public void onError(IMMessageImpl tag, int error, HAvailableFCSErrorCode fcsErrorCode, String message, Throwable e) {
                SessionStateCache.getInstance().removeRequest(v2.getMessageClientId());
                file.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                // Reported with the file-upload-failed code rather than the uploader's own error
                // value.
                fail(transaction, v2, msg, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED.getCode());
            }

            @Override
            public void onCancel(IMMessageImpl tag) {
                // A cancel takes the error path, so the message is stored as failed and the
                // transaction is answered with file-upload-failed.
                onError(tag, 400, null, null, null);
            }
        });
        // Keyed by client id so cancelMessageAttachmentUpload can find and remove this request.
        SessionStateCache.getInstance().putRequest(v2.getMessageClientId(), request);
    }

    private void send(final TransactionImpl transaction, final MessageImpl v2, final IMMessageImpl msg) {
        RequestDispatcher.getInstance().send(new RequestTask(new SendMessageRequest(msg)) {
            @Override
            public void onResponse(Response response) {
                // A success that is not a SendMessageResponse is also treated as a failure, using
                // that response's code.
                if (!response.isSuccess() || !(response instanceof SendMessageResponse)) {
                    fail(transaction, v2, msg, response.getResCode());
                    return;
                }
                long serverId = ((SendMessageResponse) response).getServerId();
                long time = ((SendMessageResponse) response).getTime();
                // Server id, time and success go on the V1 message before it is saved again,
                // replacing the sending row's values.
                msg.setServerId(serverId);
                msg.setTime(time);
                msg.setStatus(MsgStatusEnum.success);
                MsgDBHelper.saveMessage(msg);
                MsgServiceImpl.notifyRecentContact(msg.getSessionId(), msg.getSessionType());
                // The V2 object is updated to match, so the reply carries the server id, time and
                // success status.
                v2.setServerIdValue(serverId);
                v2.setCreateTime(time);
                v2.setStatus(MsgStatusEnum.success);
                // The sending-state store hears success here, or failure in fail, keyed by the
                // same client id.
                SendingStateStore.onSucceeded(v2.getMessageClientId());
                transaction.setSuccessReply(new SendMessageResultImpl(v2, null, null)).dispatch();
            }
        });
    }

    private static void fail(TransactionImpl transaction, MessageImpl v2, IMMessageImpl msg, int code) {
        // The failure is stored, the recent contact refreshed and the sending state marked failed,
        // all before the transaction is answered.
        msg.setStatus(MsgStatusEnum.fail);
        MsgDBHelper.saveMessage(msg);
        MsgServiceImpl.notifyRecentContact(msg.getSessionId(), msg.getSessionType());
        v2.setStatus(MsgStatusEnum.fail);
        SendingStateStore.onFinished(v2.getMessageClientId(), V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
        transaction.setCodeAndMessage(code, "send message failed").dispatch();
    }

    /** The V1 form of a V2 message, under its client id. */
    public static IMMessageImpl toIMMessage(MessageImpl v2) {
        // Session type and target id both come from the conversation fields, not from a separate
        // session id.
        SessionTypeEnum sessionType = V2NIMConversationIdUtil.sessionTypeV1(v2.getConversationType());
        // A missing message type falls back to text; otherwise the V1 type is looked up by the V2
        // type's numeric value.
        MsgTypeEnum type = v2.getMessageType() == null ? MsgTypeEnum.text : MsgTypeEnum.typeOfValue(v2.getMessageType().getValue());
        IMMessageImpl msg = IMMessageImpl.create(V2NIMConversationIdUtil.conversationTargetId(v2.getConversationId()), sessionType, type, v2.getSenderId());
        // An existing V2 client id is kept; otherwise the new V1 uuid is copied back, so both
        // objects end up sharing one id.
        if (!TextUtils.isEmpty(v2.getMessageClientId())) {
            msg.setUuid(v2.getMessageClientId());
        } else {
            v2.setMessageClientId(msg.getUuid());
        }
        // Time is copied only when positive; otherwise it stays as IMMessageImpl.create left it.
        if (v2.getCreateTime() > 0) {
            msg.setTime(v2.getCreateTime());
        }
        msg.setSubtype(v2.getSubType());
        msg.setContent(v2.getText());
        msg.setAttachStr(v2.getAttachment() == null ? null : v2.getAttachment().getRaw());
        msg.setRemoteExtensionStr(v2.getServerExtension());
        msg.setLocalExtensionStr(v2.getLocalExtension());
        // A null direction defaults to Out and a null status to sending.
        msg.setDirect(v2.getDirect() == null ? MsgDirectionEnum.Out : v2.getDirect());
        msg.setStatus(v2.getStatus() == null ? MsgStatusEnum.sending : v2.getStatus());
        msg.setServerId(v2.getServerIdLong());
        msg.setMsgAck(v2.needMsgAck());
        return msg;
    }

    /** Stores a message as if senderId had sent it to the conversation at createTime, unsent. */
    public static void insertMessageToLocal(TransactionImpl transaction, V2NIMMessage message, String conversationId, String senderId, long createTime) {
        if (!MessageArgChecker.checkMessage(transaction, message) || !MessageArgChecker.checkConversationId(transaction, conversationId)) {
            return;
        }
        MessageImpl v2 = (MessageImpl) message;
        V2NIMConversationType type = V2NIMConversationIdUtil.conversationType(conversationId);
        String target = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        String self = NimConfig.getAccount();
        // An empty senderId means the logged-in account.
        v2.setSenderId(TextUtils.isEmpty(senderId) ? self : senderId);
        v2.setConversationType(type);
        v2.setConversationId(conversationId);
        v2.setSessionId(target);
        // The receiver is the target if self sent the message, else self. For example, in a chat
        // with peer P, a message from P gets receiver self and direction In.
        v2.setReceiverId(TextUtils.equals(v2.getSenderId(), self) ? target : self);
        v2.setDirect(TextUtils.equals(v2.getSenderId(), self) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        // Stored as success, so this path never sends it.
        v2.setStatus(MsgStatusEnum.success);
        if (createTime > 0) {
            v2.setCreateTime(createTime);
        }
        IMMessageImpl msg = toIMMessage(v2);
        // Time is read back from the V1 message, so the V2 copy holds the stored time, including
        // the default when createTime was not positive.
        v2.setCreateTime(msg.getTime());
        MsgDBHelper.saveMessage(msg);
        v2.setMessageId(msg.getMessageId());
        MsgServiceImpl.notifyRecentContact(msg.getSessionId(), msg.getSessionType());
        // Answered with a fresh V2 conversion of the stored row, not with the passed object.
        transaction.setSuccessReply(MessageConverter.toV2Message(msg)).dispatch();
    }

    /** Stops the upload of the message's attachment; the message's send then fails. */
    public static void cancelMessageAttachmentUpload(TransactionImpl transaction, V2NIMMessage message) {
        // removeRequest both looks up and removes the entry, so a second cancel for the same
        // message finds none.
        UploadKeyBuilder.PendingRequest request = message == null ? null : SessionStateCache.getInstance().removeRequest(message.getMessageClientId());
        if (request == null) {
            transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST).dispatch();
            return;
        }
        request.cancel();
        transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).dispatch();
    }
}
