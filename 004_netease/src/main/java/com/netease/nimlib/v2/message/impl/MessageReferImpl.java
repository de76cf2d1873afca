/*
 * Holds the fields that identify one message: sender, receiver, client id, numeric server id,
 * conversation type, session and conversation ids, and creation time. It also converts between
 * these fields and other message forms. Instances come from the constructor or the static
 * factories taking a MessageKey or a MessageInfo, or are refilled in place from a V2NIMMessage or
 * an IMMessage. On every path one of sessionId and conversationId is derived from the other
 * through V2NIMConversationIdUtil, so the two stay in step. The server id is kept as a long, where
 * 0 maps to an empty string. toMessageKey and toV2NIMMessage turn a reference back into those
 * other forms.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.session.MessageParser;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.impl.message.MessageInfo;
import com.netease.nimlib.v2.impl.message.MessageConverter;

import java.util.Objects;

/**
 * 消息索引
 * {@link com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer}
 */
public class MessageReferImpl implements InternalMessageRefer {

    private String senderId;
    private String receiverId;
    private String messageClientId;
    private long serverId;
    private V2NIMConversationType conversationType;
    private String conversationId;
    private long createTime;

    private String sessionId;


    /**
     * conversationId is not passed in. It is computed from sessionId and conversationType, so both
     * ids agree for every instance built here.
     */
    public MessageReferImpl(String from,
                            String to,
                            String uuid,
                            long serverId,
                            V2NIMConversationType conversationType,
                            String sessionId,
                            long time) {
        this.senderId = from;
        this.receiverId = to;
        this.messageClientId = uuid;
        this.serverId = serverId;
        this.conversationType = conversationType;
        this.sessionId = sessionId;
        this.conversationId = V2NIMConversationIdUtil.conversationId(sessionId, conversationType);
        this.createTime = time;
    }

    /**
     * Overwrites every field from message, and a null message leaves the object unchanged. Unlike
     * the constructor, this path takes conversationId as given and extracts sessionId from it.
     */
    public void setFromV2Message(V2NIMMessage message) {
        if (message == null) {
            return;
        }
        this.senderId = message.getSenderId();
        this.receiverId = message.getReceiverId();
        this.messageClientId = message.getMessageClientId();
        // The server id arrives as a string and is parsed with a 0L default, the same value that
        // getMessageServerId turns back into an empty string.
        this.serverId = StringUtils.parseLong(message.getMessageServerId(), 0L);
        this.conversationType = message.getConversationType();
        this.sessionId = V2NIMConversationIdUtil.conversationTargetId(message.getConversationId());
        this.conversationId = message.getConversationId();
        this.createTime = message.getCreateTime();
    }

    /**
     * Same in-place refill as setFromV2Message, but from an IMMessage, and null is ignored. The
     * receiver is resolved by MessageParser relative to the logged-in account from NimConfig.
     * conversationId is then derived from sessionId and the converted type.
     */
    public void setFromMessage(IMMessage message) {
        if (message == null) {
            return;
        }
        this.senderId = message.getFromAccount();
        this.receiverId = MessageParser.getReceiverId(message, NimConfig.getAccount());
        this.messageClientId = message.getUuid();
        this.serverId = message.getServerId();
        this.conversationType = MessageConverter.toConversationType(message.getSessionType());
        this.sessionId = message.getSessionId();
        this.conversationId = V2NIMConversationIdUtil.conversationId(sessionId, conversationType);
        this.createTime = message.getTime();
    }

    @Override
    public String getSenderId() {
        return senderId;
    }

    @Override
    public String getReceiverId() {
        return receiverId;
    }

    @Override
    public String getMessageClientId() {
        return messageClientId;
    }

    @Override
    public String getMessageServerId() {
        // Example: serverId 123456 gives "123456", while 0 gives "".
        return serverId == 0 ? "" : String.valueOf(serverId);
    }

    @Override
    public V2NIMConversationType getConversationType() {
        return conversationType;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Builds a reference from a MessageKey, resolving the session id through MessageParser against
     * the current account. A null key throws NullPointerException on the first getter call.
     */
    public static MessageReferImpl fromMessageKey(MessageKey key) {
        return new MessageReferImpl(key.getFromAccount(),
                key.getToAccount(),
                key.getUuid(),
                key.getServerId(),
                MessageConverter.toConversationType(key.getSessionType()),
                MessageParser.getSessionId(key, NimConfig.getAccount()),
                key.getTime());
    }

    /**
     * Builds a reference from a MessageInfo. The receiver comes from MessageParser relative to the
     * current account, the server id comes from getServerIdV1, and getConversationTypeV1 is mapped
     * to the V2 conversation type.
     */
    public static MessageReferImpl fromCoreMessage(MessageInfo msg) {
        return new MessageReferImpl(msg.getSenderId(),
                MessageParser.getReceiverId(msg, NimConfig.getAccount()),
                msg.getMessageClientId(),
                msg.getServerIdV1(),
                MessageConverter.toConversationType(msg.getConversationTypeV1()),
                msg.getSessionId(),
                msg.getCreateTime());
    }

    @Override
    public MessageKey toMessageKey() {
        // Passes the raw serverId long rather than getMessageServerId, which avoids a string round
        // trip. The V2 conversation type is mapped back to a SessionTypeEnum.
        return new MessageKey(MessageConverter.toSessionType(getConversationType()), getSenderId(), getReceiverId(), getCreateTime(), serverId, getMessageClientId());
    }

    @Override
    public String toString() {
        return "V2NIMMessageReferImpl{" +
                "senderId='" + senderId + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", clientId='" + messageClientId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", conversationType=" + conversationType +
                ", conversationId='" + conversationId + '\'' +
                ", createTime=" + createTime + '}';
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public long getServerIdLong() {
        return serverId;
    }

    @Override
    public SessionTypeEnum getConversationTypeV1() {
        return MessageConverter.toSessionType(getConversationType());
    }

    /**
     * Compares all eight fields, matching hashCode. Only MessageReferImpl instances can be equal,
     * so another V2NIMMessageRefer implementation holding the same values is never equal to this
     * one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageReferImpl)) return false;

        MessageReferImpl refer = (MessageReferImpl) o;

        if (serverId != refer.serverId) return false;
        if (createTime != refer.createTime) return false;
        if (!Objects.equals(senderId, refer.senderId)) return false;
        if (!Objects.equals(receiverId, refer.receiverId)) return false;
        if (!Objects.equals(messageClientId, refer.messageClientId))
            return false;
        if (conversationType != refer.conversationType) return false;
        if (!Objects.equals(conversationId, refer.conversationId))
            return false;
        return Objects.equals(sessionId, refer.sessionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(senderId, receiverId, messageClientId, serverId, conversationType, conversationId, createTime, sessionId);
    }

    /**
     * Valid means non-null with a client id, a conversation type and a conversation id. Sender,
     * receiver, server id and time are not checked, and an empty string still counts as present.
     */
    public static boolean isValid(V2NIMMessageRefer refer) {
        if (refer == null) {
            return false;
        } else if (refer.getMessageClientId() == null) {
            return false;
        } else if (refer.getConversationType() == null) {
            return false;
        } else if (refer.getConversationId() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 辅助函数, 将refer转一个基础的消息{@link MessageImpl}
     */
    public static V2NIMMessage toV2NIMMessage(V2NIMMessageRefer refer) {
        // Returns null for a null refer. Otherwise it copies the fields into a new MessageImpl,
        // parsing the string server id with a 0 fallback and deriving the session id from the
        // conversation id.
        if (refer == null) {
            return null;
        }
        MessageImpl msg = new MessageImpl();
        msg.setSenderId(refer.getSenderId());
        msg.setReceiverId(refer.getReceiverId());
        msg.setMessageClientId(refer.getMessageClientId());
        msg.setServerIdValue(StringUtils.parseLong(refer.getMessageServerId(), 0L));
        msg.setConversationType(refer.getConversationType());
        msg.setCreateTime(refer.getCreateTime());
        msg.setSessionId(V2NIMConversationIdUtil.conversationTargetId(refer.getConversationId()));
        msg.setConversationId(refer.getConversationId());
        return msg;
    }
}
