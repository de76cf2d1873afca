/*
 * Holds one chat message and serves both the current message interface and the legacy views of it,
 * converting conversation type, message type, direction and status from its own fields or from
 * inherited state on each call. The message, push, route and antispam config getters fall back to
 * a freshly built default when unset. Block state, AI errors and the read-receipt flag all write
 * into one MessageStatusImpl, which is recreated whenever it is found null. The conversation id is
 * derived lazily from sender, receiver and the logged-in account, then cached. deepClone copies
 * the whole message through Java serialization.
 */
package com.netease.nimlib.v2.message.impl;

import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStatus.V2NIM_MESSAGE_AI_STATUS_AT;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_UNKNOWN;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.session.MessageParser;
import com.netease.nimlib.session.TimeConsumingStatistics;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopicRefer;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig.V2NIMMessageConfigBuilder;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig.V2NIMMessagePushConfigBuilder;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageStreamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageTargetConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageAIConfigParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.sending.SendingStateStore;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.impl.message.MessageInfo;
import com.netease.nimlib.v2.impl.message.MessageState;
import com.netease.nimlib.v2.message.impl.attachment.FileAttachmentImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The superclass supplies the session id, legacy status, attach status and deleted flag. This
 * class adds the message fields and maps between the two models.
 */
public class MessageImpl extends MessageState implements V2NIMMessage, MessageInfo, InternalMessageRefer {

    private String messageClientId;
    /**
     * Zero means no server id has been assigned yet, and getMessageServerId then returns an empty
     * string instead of "0".
     */
    private long serverId;
    private long createTime;
    private String senderId;
    private V2NIMConversationType conversationType;
    private String receiverId;
    private String fromNick;
    private String topicTag;

    private V2NIMMessageType messageType;
    private int subType;
    private String text2;
    private V2NIMMessageAttachment attachment;

    private String serverExtension;
    private String localExtension;
    private String callbackExtension;

    private V2NIMMessageConfig messageConfig;

    private V2NIMMessagePushConfig pushConfig;

    private V2NIMMessageRouteConfig routeConfig;

    private V2NIMMessageAntispamConfig antispamConfig;

    private V2NIMMessageRobotConfig robotConfig;

    private V2NIMMessageRefer threadRoot;

    private V2NIMMessageRefer threadReply;

    /**
     * Starts non-null. setErrorInfo swaps a null argument for a new instance, and every setter
     * here that writes into it recreates it if it is null.
     */
    private MessageStatusImpl errorInfo = new MessageStatusImpl();

    private V2NIMMessageAIConfig aiConfig;

    private V2NIMMessageStreamConfig streamConfig;

    private long modifyTime;

    private String modifyAccountId;

    /**
     * Null means no AI error was ever recorded, and getAiErrorCodeValue reports that as 0.
     */
    private Integer aiErrorCode;

    /**
     * Kept only until setAIConfig replaces the AI config, which clears it.
     */
    private V2NIMMessageAIConfigParams aiConfigParams;

    private V2NIMMessageTargetConfig targetConfig;

    private int messageSource = 0;

    /**
     * Stays -1 until a value is assigned through setMessageId.
     */
    private long messageId = -1L;

    private MsgDirectionEnum direct;

    /**
     * Raw client-type number. getFromClientType maps it through V2NIMLoginClientType.typeOfValue,
     * while getV1FromClientType returns it unchanged.
     */
    private int fromClientType = 1;

    /**
     * Cache filled by the first getConversationId call. Later changes to sender, receiver or type
     * do not refresh it unless setConversationId is called.
     */
    private String conversationId;

    private TimeConsumingStatistics timeConsumingStatistics;

    @Override
    public MsgDirectionEnum getDirect() {
        return this.direct;
    }

    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }


    @Override
    public V2NIMLoginClientType getFromClientType() {
        return V2NIMLoginClientType.typeOfValue(this.fromClientType);
    }

    /**
     * This version of the message keeps no topic, so a message belongs to none.
     */
    @Override
    public V2NIMTopicRefer getTopicRefer() {
        return null;
    }

    public void setFromClientType(int fromClientType) {
        this.fromClientType = fromClientType;
    }

    @Override
    public MsgDirectionEnum getV1Direct() {
        return getDirect();
    }

    @Override
    public int getV1FromClientType() {
        return this.fromClientType;
    }

    @Override
    public long getMessageId() {
        return this.messageId;
    }

    @Override
    public MsgStatusEnum getV1Status() {
        return getStatus();
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public String getMessageClientId() {
        return this.messageClientId;
    }

    @Override
    public String getMessageServerId() {
        // Example: serverId 0 gives "" and serverId 123 gives "123", while getServerIdLong and
        // getServerIdV1 return the raw number, including 0.
        if (this.serverId == 0) {
            return "";
        }
        return String.valueOf(serverId);
    }

    @Override
    public long getCreateTime() {
        return this.createTime;
    }

    @Override
    public String getServerIdString() {
        return getMessageServerId();
    }

    @Override
    public String getSenderId() {
        return this.senderId;
    }

    @Override
    public V2NIMConversationType getConversationType() {
        return this.conversationType;
    }

    @Override
    public String getReceiverId() {
        return this.receiverId;
    }

    /**
     * Setting true goes through setErrorCodeOfMessageStatus, so the block-list code is stored.
     * Setting false resets to success only when the current code counts as a block code, so any
     * other stored error stays in place.
     */
    public void setBlocked(boolean isBlocked) {
        if (isBlocked) {
            setErrorCodeOfMessageStatus(V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST.getCode());
        } else {
            if (errorInfo == null) {
                errorInfo = new MessageStatusImpl();
            }

            if (isBlockErrorCode(errorInfo.getErrorCode())) {
                errorInfo.setErrorCode(V2NIM_ERROR_CODE_SUCCESS.getCode());
            }
        }
    }

    public boolean isBlocked() {
        if (errorInfo == null) {
            return false;
        }

        return isBlockErrorCode(errorInfo.getErrorCode());
    }

    /**
     * Counts both the block-list code and the literal 7101, which setErrorCodeOfMessageStatus also
     * rewrites to the block-list code.
     */
    private boolean isBlockErrorCode(int errorCode) {
        return errorCode == V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST.getCode() || errorCode == 7101;
    }

    /**
     * Records in the status object whether a read receipt has been sent for this message.
     */
    public void setErrorInfoFlag(boolean sent) {
        if (errorInfo == null) {
            errorInfo = new MessageStatusImpl();
        }
        errorInfo.setReadReceiptSent(sent);
    }

    @Override
    public void setTime(long createTime) {
        setCreateTime(createTime);
    }

    @Override
    public void setServerId(long serverId) {
        this.setServerIdValue(serverId);
    }

    @Override
    public V2NIMMessageType getMessageType() {
        return this.messageType;
    }

    @Override
    public int getSubType() {
        return this.subType;
    }

    @Override
    public String getText() {
        return this.text2;
    }

    @Override
    public String getPushContent(String fromNick) {
        // The fromNick parameter shadows the field, so the prefix uses the caller's nickname, not
        // the stored one.
        if (getPushConfig() == null) {
            return "";
        }
        String content = getPushConfig().getPushContent();
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Only team, super team and QChat conversations get the sender prefix, and only when
        // nickname display is on. Nick "Ann" with content "hi" gives "Ann: hi", while a one-to-one
        // chat returns just "hi".
        if ((getConversationTypeV1() == SessionTypeEnum.Team || getConversationTypeV1() == SessionTypeEnum.SUPER_TEAM || getConversationTypeV1() == SessionTypeEnum.QChat)
                && getPushConfig().isPushNickEnabled()) {
            return fromNick + ": " + content;
        }
        return content;
    }

    @Override
    public boolean isPushNickEnable() {
        // getPushConfig never returns null, so with no config set this reads the nickname flag of
        // a freshly built default.
        return getPushConfig() == null || getPushConfig().isPushNickEnabled();
    }

    /**
     * The device the message was sent from; the messages of this build carry none.
     */
    public String getRouteInfo() {
        return null;
    }

    @Override
    public String getEnv() {
        // With no route config set, this reads the environment of the default that getRouteConfig
        // builds.
        if (getRouteConfig() != null) {
            return getRouteConfig().getRouteEnvironment();
        }
        return null;
    }

    @Override
    public V2NIMMessageAttachment getAttachment() {
        return this.attachment;
    }

    @Override
    public String getServerExtension() {
        return this.serverExtension;
    }

    @Override
    public String getLocalExtension() {
        return this.localExtension;
    }

    @Override
    public String getLocalExtensionStr() {
        return getLocalExtension();
    }

    public String getSessionKey() {
        return getText2();
    }

    @Override
    public String getCallbackExtension() {
        return this.callbackExtension;
    }

    /**
     * Falls back to a default that is built on each call and not stored. Options changed on that
     * returned default therefore do not stick to this message; use setMessageConfig instead.
     */
    @NonNull
    @Override
    public V2NIMMessageConfig getMessageConfig() {
        return this.messageConfig != null ? this.messageConfig : V2NIMMessageConfigBuilder.builder().build();
    }

    /**
     * Same fallback as getMessageConfig: a new default on each call, never stored in the field.
     */
    @NonNull
    @Override
    public V2NIMMessagePushConfig getPushConfig() {
        return this.pushConfig != null ? this.pushConfig : V2NIMMessagePushConfigBuilder.builder().build();
    }

    /**
     * Same fallback as getMessageConfig: a new default on each call, never stored in the field.
     */
    @NonNull
    @Override
    public V2NIMMessageRouteConfig getRouteConfig() {
        return this.routeConfig != null ? this.routeConfig : V2NIMMessageRouteConfigBuilder.builder().build();
    }

    /**
     * Same fallback as getMessageConfig: a new default on each call, never stored in the field.
     */
    @NonNull
    @Override
    public V2NIMMessageAntispamConfig getAntispamConfig() {
        return this.antispamConfig != null ? this.antispamConfig : V2NIMMessageAntispamConfigBuilder.builder().build();
    }

    /**
     * Unlike the four config getters above, the robot config has no default and may be null.
     */
    @Override
    public V2NIMMessageRobotConfig getRobotConfig() {
        return this.robotConfig;
    }

    @Override
    public V2NIMMessageRefer getThreadRoot() {
        return this.threadRoot;
    }

    @Override
    public V2NIMMessageRefer getThreadReply() {
        return this.threadReply;
    }

    public void setMessageClientId(String messageClientId) {
        this.messageClientId = messageClientId;
    }

    public void setServerIdValue(long serverId) {
        this.serverId = serverId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public String getTopicTag() {
        return topicTag;
    }

    public void setTopicTag(String topicTag) {
        this.topicTag = topicTag;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setConversationType(V2NIMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setMessageType(V2NIMMessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public void setText(String text) {
        this.text2 = text;
    }

    @Override
    public void setAttachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    @Override
    public void setLocalExtension(String localExtension) {
        this.localExtension = localExtension;
    }

    @Override
    public void setCallbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
    }

    public void setMessageConfig(V2NIMMessageConfig messageConfig) {
        this.messageConfig = messageConfig;
    }

    public void setPushConfig(V2NIMMessagePushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public void setRouteConfig(V2NIMMessageRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
    }

    public void setAntispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    public void setRobotConfig(V2NIMMessageRobotConfig robotConfig) {
        this.robotConfig = robotConfig;
    }

    public void setThreadRoot(V2NIMMessageRefer threadRoot) {
        this.threadRoot = threadRoot;
    }

    public void setThreadReply(V2NIMMessageRefer threadReply) {
        this.threadReply = threadReply;
    }

    public MessageStatusImpl getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(MessageStatusImpl errorInfo) {
        // A null argument is replaced by a fresh status, so this setter never leaves the status
        // null.
        this.errorInfo = (errorInfo != null) ? errorInfo : new MessageStatusImpl();
    }

    @Override
    public void setErrorCodeOfMessageStatus(int errorCode) {
        // Normalizes legacy values before storing them: 0 becomes the success code, 1 and 7101
        // become the block-list code, and any other value is stored as given. Example: passing 1
        // stores the block-list code, after which isBlocked returns true.
        switch (errorCode) {
            case 0:
                errorCode = V2NIM_ERROR_CODE_SUCCESS.getCode();
                break;
            case 1:
                errorCode = V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST.getCode();
                break;
            case 7101:
                errorCode = V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST.getCode();
                break;
            default:
                break;
        }
        if (errorInfo == null) {
            errorInfo = new MessageStatusImpl();
        }
        errorInfo.setErrorCode(errorCode);
    }

    @Override
    public boolean isSessionUpdate() {
        // Reads the field rather than getMessageConfig, so an unset config means the
        // conversation's last message is updated.
        if (messageConfig == null) {
            return true;
        }
        return messageConfig.isLastMessageUpdateEnabled();
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public String getConversationId() {
        if (conversationId != null) {
            return conversationId;
        }

        // Resolves the session id from type, sender, receiver and the logged-in account only when
        // the superclass has none. It stores the result so that later calls and getSessionId
        // agree.
        String sessionId = getSessionId();
        if (sessionId == null) {
            sessionId = resolveConversationTarget(getConversationType(), getSenderId(), getReceiverId(), NimConfig.getAccount());
            setSessionId(sessionId);
        }

        // Builds the id from the session id and conversation type, then caches it. The cache is
        // not cleared afterwards, so it keeps reflecting the values seen on the first call.
        conversationId = V2NIMConversationIdUtil.conversationId(sessionId, getConversationType());
        return conversationId;
    }

    @Override
    public boolean isSelf() {
        // Compares with the account logged in at call time, so the same message can answer
        // differently after an account switch.
        return TextUtils.equals(getSenderId(), NimConfig.getAccount());
    }

    @Override
    public V2NIMMessageAttachmentUploadState getAttachmentUploadState() {
        // Incoming messages always report success without inspecting their attachment.
        if (getDirect() == MsgDirectionEnum.In) {
            return V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
        }
        if (getAttachment() instanceof FileAttachmentImpl) {
            FileAttachmentImpl fileAttachment = (FileAttachmentImpl) getAttachment();
            V2NIMMessageAttachmentUploadState uploadState = fileAttachment.getUploadState();
            // An explicit upload state on a file attachment wins unless it is null or UNKNOWN.
            if (uploadState != null && uploadState != V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN) {
                return uploadState;
            }

            // With no explicit state, a non-empty URL is taken to mean the file is already
            // uploaded.
            if (!TextUtils.isEmpty(fileAttachment.getUrl())) {
                return V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
            }
        }

        // Otherwise the legacy attach status decides: cancel and fail both map to failed, and any
        // unlisted status maps to unknown. Non-file and missing attachments reach this step
        // directly.
        AttachStatusEnum status = getAttachStatus();
        if (status != null) {
            switch (status) {
                case transferring:
                    return V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING;
                case cancel:
                case fail:
                    return V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED;
                case transferred:
                    return V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
                default:
                    return V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
            }
        }

        return V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
    }

    @Override
    public V2NIMMessageSendingState getSendingState() {
        MsgStatusEnum status = getStatus();
        // A legacy success status wins over anything held in the sending-state store.
        if (status == MsgStatusEnum.success) {
            return V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED;
        }

        try {
            // The store, keyed by client id, is consulted next. Only when it holds nothing do the
            // legacy sending or fail statuses decide.
            V2NIMMessageSendingState state = SendingStateStore.getSendingState(getMessageClientId());
            if (state != null) {
                return state;
            }

            if (status == MsgStatusEnum.sending) {
                return V2NIM_MESSAGE_SENDING_STATE_SENDING;
            } else if (status == MsgStatusEnum.fail) {
                return V2NIM_MESSAGE_SENDING_STATE_FAILED;
            }
            return V2NIM_MESSAGE_SENDING_STATE_UNKNOWN;

        } catch (Exception e) {
            // Any exception from the store or status lookups is logged, and the state is then
            // reported as unknown.
            NimLog.e("V2NIMMessageImpl", "getSendingState Exception: " + e, e);
        }

        return V2NIM_MESSAGE_SENDING_STATE_UNKNOWN;
    }

    @Override
    public TimeConsumingStatistics getTimeConsumingStatistics() {
        return this.timeConsumingStatistics;
    }

    @Override
    public void setTimeConsumingStatistics(TimeConsumingStatistics sample) {
        this.timeConsumingStatistics = sample;
    }

    @Override
    public boolean isPushEnabled() {
        return getPushConfig().isPushEnabled();
    }

    @Override
    public boolean isEnableUnreadCount() {
        return getMessageConfig().isUnreadEnabled();
    }

    @Override
    public boolean isForcePush() {
        return getPushConfig().isForcePush();
    }

    @Override
    public long getServerIdLong() {
        return this.serverId;
    }

    @Override
    public SessionTypeEnum getConversationTypeV1() {
        // Converts to the legacy session type, which getPushContent and both message-key builders
        // use.
        return MessageConverter.toSessionType(getConversationType());
    }

    @Override
    public MessageKey toMessageKey() {
        // Keys on the raw receiver id. getMessageKey differs only in resolving the session id for
        // the logged-in account.
        return new MessageKey(getConversationTypeV1(), getSenderId(), getReceiverId(), getCreateTime(), serverId, getMessageClientId());
    }

    @Override
    public MsgTypeEnum getMessageTypeV1() {
        // Looks up the legacy type by the same numeric value as the current type.
        return MsgTypeEnum.typeOfValue(getMessageType().getValue());
    }

    @Override
    public long getServerIdV1() {
        return serverId;
    }

    @Override
    public MessageKey getMessageKey() {
        return new MessageKey(getConversationTypeV1(), getSenderId(), MessageParser.resolveSessionId(this, NimConfig.getAccount()), getCreateTime(), serverId, getMessageClientId());
    }

    @Override
    public boolean needMsgAck() {
        // An ack is needed exactly when read receipts are enabled in the message config, including
        // the default config when none was set.
        return getMessageConfig().isReadReceiptEnabled();
    }

    @Override
    public String getAttachmentText() {
        // Returns the attachment's raw string, or an empty string when there is no attachment.
        if (getAttachment() != null) {
            return getAttachment().getRaw();
        }
        return "";
    }

    @Override
    public void setAIConfig(V2NIMMessageAIConfig config) {
        this.aiConfig = config;
        // Replacing the AI config drops any params, so calling this after setAiConfigParams
        // discards them.
        this.aiConfigParams = null;
    }

    @Override
    public V2NIMMessageAIConfig getAIConfig() {
        return this.aiConfig;
    }

    @Override
    public V2NIMMessageStreamConfig getStreamConfig() {
        return this.streamConfig;
    }

    @Override
    public void setStreamConfig(V2NIMMessageStreamConfig config) {
        this.streamConfig = config;
    }

    @Override
    public long getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    @Override
    public String getModifyAccountId() {
        return this.modifyAccountId;
    }

    public void setModifyAccountId(String modifyAccountId) {
        this.modifyAccountId = modifyAccountId;
    }

    @Override
    public boolean isDeleted() {
        return super.isDeleted();
    }

    @Override
    public void setDeleted(boolean deleted) {
        super.setDeleted(deleted);
    }

    @Override
    public int getMessageSource() {
        return this.messageSource;
    }

    public void setMessageSource(int source) {
        this.messageSource = source;
    }

    @Override
    public int getAIMessageErrorCode() {
        return getAiErrorCodeValue();
    }

    public int getAiErrorCodeValue() {
        return aiErrorCode == null ? 0 : aiErrorCode;
    }

    public void setAiErrorCode(int value) {
        // Zero is ignored, so it never clears a previously recorded AI error.
        if (value == 0) {
            return;
        }

        this.aiErrorCode = value;
        // Only positive codes other than 200 are copied into the message status. For example, 500
        // sets both aiErrorCode and the status code to 500, while 200 or a negative value is
        // stored in aiErrorCode only.
        if (aiErrorCode > 0 && aiErrorCode != 200) {
            if (errorInfo == null) {
                errorInfo = new MessageStatusImpl();
            }
            errorInfo.setErrorCode(value);
        }
    }

    public V2NIMMessageAIConfigParams getAiConfigParams() {
        return this.aiConfigParams;
    }

    public void setAiConfigParams(V2NIMMessageAIConfigParams config) {
        this.aiConfigParams = config;
        // Non-null params mark the message with the AI "at" status, creating an AI config if
        // needed and copying the account id and stream flag into it. Null clears the params but
        // leaves the AI config as it was.
        if (config != null) {
            if (aiConfig == null) {
                aiConfig = new V2NIMMessageAIConfig();
            }
            aiConfig.setAIStatus(V2NIM_MESSAGE_AI_STATUS_AT);
            aiConfig.setAccountId(config.getAccountId());
            aiConfig.setAIStream(config.isAIStream());
        }
    }

    public V2NIMMessageTargetConfig getTargetConfig() {
        return this.targetConfig;
    }

    public void setTargetConfig(V2NIMMessageTargetConfig targetConfig) {
        this.targetConfig = targetConfig;
    }

    public MessageImpl deepClone() {
        // Copies by serializing into memory and reading back, so reachable field objects are
        // duplicated rather than shared. Any failure is logged and null is returned, so callers
        // must check for null.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return (MessageImpl) ois.readObject();
        } catch (Exception e) {
            NimLog.e("V2NIMMessageImpl", "deep clone error, e=" + e.getMessage(), e);
        }
        return null;
    }

    @Override
    public String toString() {
        // With debug logging on, the output adds body text, extensions, configs and computed
        // state, and calling getSendingState may query the sending-state store. Otherwise only
        // identifiers, type, source and client type are printed.
        if (NimLog.isDebugEnabled()) {
            return "V2NIMMessage{" +
                    "getMessageClientId='" + getMessageClientId() + '\'' +
                    ", sessionId='" + getSessionId() + '\'' +
                    ", serverId=" + serverId +
                    ", createTime=" + createTime +
                    ", senderId='" + senderId + '\'' +
                    ", conversationType=" + conversationType +
                    ", receiverId='" + receiverId + '\'' +
                    ", type=" + messageType +
                    ", subType=" + subType +
                    ", body='" + text2 + '\'' +
                    ", attachment=" + attachment +
                    ", serverExtension='" + serverExtension + '\'' +
                    ", localExtension='" + localExtension + '\'' +
                    ", callbackExtension='" + callbackExtension + '\'' +
                    ", messageConfig=" + messageConfig +
                    ", pushConfig=" + pushConfig +
                    ", routeConfig=" + routeConfig +
                    ", antispamConfig=" + antispamConfig +
                    ", robotConfig=" + robotConfig +
                    ", threadRoot=" + threadRoot +
                    ", threadReply=" + threadReply +
                    ", messageId=" + messageId +
                    ", timeConsumingStatistics=" + timeConsumingStatistics +
                    ", getSendingState()=" + getSendingState() +
                    ", getStatus()=" + getStatus() +
                    ", isDeleted()=" + isDeleted() +
                    ", modifyTime=" + modifyTime +
                    ", modifyAccountId='" + modifyAccountId + '\'' +
                    ", messageSource=" + messageSource +
                    ", fromClientType=" + getFromClientType() +
                    '}';
        } else {
            return "V2NIMMessage{" +
                    "getMessageClientId='" + getMessageClientId() + '\'' +
                    ", sessionId='" + getSessionId() + '\'' +
                    ", serverId=" + serverId +
                    ", createTime=" + createTime +
                    ", senderId='" + senderId + '\'' +
                    ", conversationType=" + conversationType +
                    ", receiverId='" + receiverId + '\'' +
                    ", type=" + messageType +
                    ", messageSource=" + messageSource +
                    ", fromClientType=" + getFromClientType() +
                    '}';
        }
    }


    @Override
    public V2NIMMessageStatus getMessageStatus() {
        // Returns the live status object, so changes made through it alter this message.
        return getErrorInfo();
    }
}
