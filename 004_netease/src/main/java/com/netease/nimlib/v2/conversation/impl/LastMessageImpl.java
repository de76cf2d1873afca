/*
 * Holds the summary of a conversation's latest message: a reference to the message, its type,
 * subtype, text, attachment, extensions, sending state and a display name for the sender. It can
 * be filled from either of two message models, the V2 V2NIMMessage or the older IMMessageImpl. A
 * new object is filled through the matching constructor, and one already in use is refilled
 * through updateFromMessage or updateFromImpl, which reuse an existing MessageReferImpl rather
 * than replacing it. Every fill path copies the sending state only for outgoing messages and picks
 * senderName through the same friend nick, session nick and sender nick fallback chain. equals and
 * hashCode compare the attachment by the raw string that setAttachment caches next to it.
 */
package com.netease.nimlib.v2.conversation.impl;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.friend.FriendCache;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.SessionManager;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.util.TextMasker;
import com.netease.nimlib.v2.message.AttachmentCreator;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;

import java.util.Objects;

public class LastMessageImpl implements V2NIMLastMessage {
    /**
     * State handed in by the caller; the constructors and update methods store it as given and
     * never derive it from the message.
     */
    private V2NIMLastMessageState lastMessageState;

    private V2NIMMessageRefer messageRefer;

    private V2NIMMessageType messageType;

    private int subType;

    /**
     * Written only when the source message is outgoing, so it stays null after a constructor, or
     * keeps its earlier value after an update, when the message came from someone else.
     */
    private V2NIMMessageSendingState sendingState;

    private String text;

    private V2NIMMessageAttachment attachment;

    /**
     * Raw form of attachment, cached by setAttachment so that equals and hashCode compare
     * attachments as strings; it is null whenever attachment is null.
     */
    private String attachmentRaw;

    private String revokeAccountId;

    private V2NIMMessageRevokeType revokeType;

    private String serverExtension;

    private String callbackExtension;

    /**
     * Name shown for the sender. It is empty for notifications and for messages sent by the
     * current account, and setSenderName turns null into an empty string.
     */
    private String senderName;

    // msg from nick
    private String fromNick;

    /**
     * Copied from the message config on the V2 path and from IMMessageImpl.isSessionUpdate on the
     * older path. It takes no part in equals, hashCode or toString.
     */
    private boolean lastMessageUpdateEnabled = true;

    /**
     * Leaves every field at its default, so state, refer and senderName stay null until the
     * setters fill them.
     */
    public LastMessageImpl() {
    }

    public LastMessageImpl(V2NIMLastMessageState state) {
        lastMessageState = state;
    }

    /**
     * Builds the summary from a V2 message. A MessageImpl counts as outgoing by its direction, and
     * any other V2NIMMessage counts as outgoing when its sender id equals NimConfig.getAccount();
     * only then is the sending state copied. message must not be null, because its sender id and
     * config are read with no null check.
     */
    public LastMessageImpl(V2NIMLastMessageState state, V2NIMMessage message) {
        this(state);
        if (message instanceof MessageImpl) {
            setFromNick(((MessageImpl) message).getFromNick());
            if (((MessageImpl) message).getDirect() == MsgDirectionEnum.Out) {
                setSendingState(message.getSendingState());
            }
        } else {
            if (Objects.equals(message.getSenderId(), NimConfig.getAccount())) {
                setSendingState(message.getSendingState());
            }
        }
        setLastMessageUpdateEnabled(message.getMessageConfig().isLastMessageUpdateEnabled());
        // The server id arrives as a string and is parsed to a long, with 0 passed as the default.
        // The session id is the target part taken out of the conversation id.
        MessageReferImpl messageRefer = new MessageReferImpl(
                message.getSenderId(),
                message.getReceiverId(),
                message.getMessageClientId(),
                StringUtils.parseLong(message.getMessageServerId(), 0L),
                message.getConversationType(),
                V2NIMConversationIdUtil.conversationTargetId(message.getConversationId()),
                message.getCreateTime()
        );
        setMessageRefer(messageRefer);
        setMessageType(message.getMessageType());
        setSubType(message.getSubType());
        setText(message.getText());
        setAttachment(message.getAttachment());
        setServerExtension(message.getServerExtension());
        setCallbackExtension(message.getCallbackExtension());
        // sender name
        if (message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            setSenderName("");
        } else if (!Objects.equals(NimConfig.getAccount(), messageRefer.getSenderId())) {
            // A message from another user takes its name from the first non-empty value in this
            // order: the friend nick, then the nick stored for that sender in the session, then
            // the message's own fromNick, which only a MessageImpl carries. If all are empty the
            // result may be null, and setSenderName stores it as an empty string.
            String friendNick = FriendCache.getFriendNick(messageRefer.getSenderId());
            if (TextUtils.isEmpty(friendNick)) {
                friendNick = SessionManager.getInstance().getSessionNick(
                        messageRefer.getSessionId(),
                        messageRefer.getConversationTypeV1(),
                        messageRefer.getSenderId()
                );
            }
            if (TextUtils.isEmpty(friendNick) && message instanceof MessageImpl) {
                friendNick = ((MessageImpl) message).getFromNick();
            }
            setSenderName(friendNick);
        } else {
            setSenderName("");
        }
    }

    /**
     * Builds the summary from the older message model. Outgoing is decided by the IMMessageImpl
     * direction alone, and its status is turned into a V2 sending state by toSendingState.
     */
    public LastMessageImpl(V2NIMLastMessageState state, IMMessageImpl impl) {
        this(state);
        setFromNick(impl.getMsgFromNick());
        if (impl.getDirect() == MsgDirectionEnum.Out) {
            setSendingState(toSendingState(impl));
        }
        setLastMessageUpdateEnabled(impl.isSessionUpdate());
        // Unlike the V2 constructor, the server id is already numeric, the session id is read
        // directly, and the conversation type is derived from the session type.
        MessageReferImpl messageRefer = new MessageReferImpl(
                impl.getSenderId(),
                impl.getReceiverId(),
                impl.getMessageClientId(),
                impl.getServerId(),
                V2NIMConversationIdUtil.conversationType(impl.getSessionType()),
                impl.getSessionId(),
                impl.getCreateTime()
        );
        setMessageRefer(messageRefer);
        // Maps the older type enum to the V2 enum by numeric value, so the two enums must share
        // their values. The attachment is then rebuilt by AttachmentCreator from the type, subtype
        // and raw string instead of being copied.
        final V2NIMMessageType messageType = V2NIMMessageType.typeOfValue(impl.getMessageTypeV1().getValue());
        setMessageType(messageType);
        setSubType(impl.getSubtype());
        setText(impl.getText());
        final String attachRaw = impl.getAttachStr();
        setAttachment(AttachmentCreator.getInstance().createAttachment(
                messageType,
                impl.getSubtype(),
                attachRaw
        ));
        setServerExtension(impl.getRemoteExtensionStr());
        setCallbackExtension(impl.getCallbackExtension());
        // sender name
        if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            setSenderName("");
        } else if (!Objects.equals(NimConfig.getAccount(), messageRefer.getSenderId())) {
            String friendNick = FriendCache.getFriendNick(messageRefer.getSenderId());
            if (TextUtils.isEmpty(friendNick)) {
                friendNick = SessionManager.getInstance().getSessionNick(
                        messageRefer.getSessionId(),
                        messageRefer.getConversationTypeV1(),
                        messageRefer.getSenderId()
                );
            }
            // Here the raw sender nick can always serve as the last fallback, because every
            // IMMessageImpl exposes it.
            if (TextUtils.isEmpty(friendNick)) {
                friendNick = impl.getMsgFromNick();
            }
            setSenderName(friendNick);
        } else {
            setSenderName("");
        }
    }

    /**
     * Refreshes this object from a V2 message under the same rules as the V2 constructor. If
     * messageRefer is already a MessageReferImpl, that same object is refilled through
     * setFromV2Message; otherwise a new one is built from the message fields.
     */
    public void updateFromMessage(V2NIMLastMessageState state, V2NIMMessage message) {
        lastMessageState = state;
        if (message instanceof MessageImpl) {
            setFromNick(((MessageImpl) message).getFromNick());
            if (((MessageImpl) message).getDirect() == MsgDirectionEnum.Out) {
                setSendingState(message.getSendingState());
            }
        } else {
            if (Objects.equals(message.getSenderId(), NimConfig.getAccount())) {
                setSendingState(message.getSendingState());
            }
        }
        setLastMessageUpdateEnabled(message.getMessageConfig().isLastMessageUpdateEnabled());
        MessageReferImpl messageRefer;
        if (this.messageRefer instanceof MessageReferImpl) {
            messageRefer = (MessageReferImpl) this.messageRefer;
            messageRefer.setFromV2Message(message);
        } else {
            messageRefer = new MessageReferImpl(
                    message.getSenderId(),
                    message.getReceiverId(),
                    message.getMessageClientId(),
                    StringUtils.parseLong(message.getMessageServerId(), 0L),
                    message.getConversationType(),
                    V2NIMConversationIdUtil.conversationTargetId(message.getConversationId()),
                    message.getCreateTime()
            );
        }
        // Needed only when a new refer was built; for a reused refer it assigns the same object
        // again.
        setMessageRefer(messageRefer);
        setMessageType(message.getMessageType());
        setSubType(message.getSubType());
        setText(message.getText());
        setAttachment(message.getAttachment());
        setServerExtension(message.getServerExtension());
        setCallbackExtension(message.getCallbackExtension());
        // sender name
        if (message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            setSenderName("");
        } else if (!Objects.equals(NimConfig.getAccount(), messageRefer.getSenderId())) {
            String friendNick = FriendCache.getFriendNick(messageRefer.getSenderId());
            if (TextUtils.isEmpty(friendNick)) {
                friendNick = SessionManager.getInstance().getSessionNick(
                        messageRefer.getSessionId(),
                        messageRefer.getConversationTypeV1(),
                        messageRefer.getSenderId()
                );
            }
            if (TextUtils.isEmpty(friendNick) && message instanceof MessageImpl) {
                friendNick = ((MessageImpl) message).getFromNick();
            }
            setSenderName(friendNick);
        } else {
            setSenderName("");
        }
    }

    /**
     * Refreshes this object from an older message under the same rules as the IMMessageImpl
     * constructor. An existing MessageReferImpl is refilled through setFromMessage instead of
     * being replaced.
     */
    public void updateFromImpl(V2NIMLastMessageState state, IMMessageImpl impl) {
        lastMessageState = state;
        setFromNick(impl.getMsgFromNick());
        if (impl.getDirect() == MsgDirectionEnum.Out) {
            setSendingState(toSendingState(impl));
        }
        setLastMessageUpdateEnabled(impl.isSessionUpdate());
        MessageReferImpl messageRefer;
        if (this.messageRefer instanceof MessageReferImpl) {
            messageRefer = (MessageReferImpl) this.messageRefer;
            messageRefer.setFromMessage(impl);
        } else {
            messageRefer = new MessageReferImpl(
                    impl.getSenderId(),
                    impl.getReceiverId(),
                    impl.getMessageClientId(),
                    impl.getServerId(),
                    V2NIMConversationIdUtil.conversationType(impl.getSessionType()),
                    impl.getSessionId(),
                    impl.getCreateTime()
            );
        }
        setMessageRefer(messageRefer);
        // message type
        final V2NIMMessageType messageType = V2NIMMessageType.typeOfValue(impl.getMessageTypeV1().getValue());
        setMessageType(messageType);
        setSubType(impl.getSubtype());
        setText(impl.getText());
        // The attachment is parsed again from its raw string on every update, so the stored
        // attachment is never shared with the source message.
        final String attachRaw = impl.getAttachStr();
        setAttachment(AttachmentCreator.getInstance().createAttachment(
                messageType,
                impl.getSubtype(),
                attachRaw
        ));
        setServerExtension(impl.getRemoteExtensionStr());
        setCallbackExtension(impl.getCallbackExtension());
        // sender name
        if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            setSenderName("");
        } else if (!Objects.equals(NimConfig.getAccount(), messageRefer.getSenderId())) {
            String friendNick = FriendCache.getFriendNick(messageRefer.getSenderId());
            if (TextUtils.isEmpty(friendNick)) {
                friendNick = SessionManager.getInstance().getSessionNick(
                        messageRefer.getSessionId(),
                        messageRefer.getConversationTypeV1(),
                        messageRefer.getSenderId()
                );
            }
            if (TextUtils.isEmpty(friendNick)) {
                friendNick = impl.getMsgFromNick();
            }
            setSenderName(friendNick);
        } else {
            setSenderName("");
        }
    }

    @Override
    public V2NIMLastMessageState getLastMessageState() {
        return lastMessageState;
    }

    @Override
    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    @Override
    public V2NIMMessageType getMessageType() {
        return messageType;
    }

    @Override
    public int getSubType() {
        return subType;
    }

    @Override
    public V2NIMMessageSendingState getSendingState() {
        return sendingState;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public V2NIMMessageAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getRevokeAccountId() {
        return revokeAccountId;
    }

    @Override
    public V2NIMMessageRevokeType getRevokeType() {
        return revokeType;
    }

    @Override
    public String getServerExtension() {
        return this.serverExtension;
    }

    @Override
    public String getCallbackExtension() {
        return this.callbackExtension;
    }

    @Override
    public String getSenderName() {
        return this.senderName;
    }

    public void setLastMessageState(V2NIMLastMessageState state) {
        lastMessageState = state;
    }

    public void setMessageRefer(V2NIMMessageRefer refer) {
        messageRefer = refer;
    }

    public void setMessageType(V2NIMMessageType type) {
        messageType = type;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setSendingState(V2NIMMessageSendingState state) {
        sendingState = state;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Keeps attachmentRaw in step with attachment. Writing the attachment field any other way
     * would leave equals and hashCode working on a stale raw string.
     */
    public void setAttachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
        this.attachmentRaw = (this.attachment == null ? null : this.attachment.getRaw());
    }

    public void setRevokeAccountId(String revokeAccountId) {
        this.revokeAccountId = revokeAccountId;
    }

    public void setRevokeType(V2NIMMessageRevokeType revokeType) {
        this.revokeType = revokeType;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setCallbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
    }

    /**
     * Reads the flag that the fill paths take from the message config or from isSessionUpdate.
     */
    public boolean isLastMessageUpdateEnabled2() {
        return lastMessageUpdateEnabled;
    }

    public void setLastMessageUpdateEnabled(boolean lastMessageUpdateEnabled) {
        this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
    }

    /**
     * Turns null into an empty string, so once any fill path has run senderName is never null.
     */
    public void setSenderName(String senderName) {
        if (senderName == null) {
            this.senderName = "";
        } else {
            this.senderName = senderName;
        }
    }

    /**
     * Nick carried by the source message, which on the V2 path is set only for a MessageImpl. It
     * is kept apart from senderName, which may come from friend or session data instead.
     */
    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    /**
     * With detail logging on, every field is printed as it is. Otherwise text and senderName go
     * through TextMasker.mask, and the attachment and both extensions are replaced by asterisks.
     */
    @Override
    public String toString() {
        if (NimLog.isDetailEnabled()) {
            return "V2NIMLastMessage{" +
                    "lastMessageState=" + lastMessageState +
                    ", messageRefer=" + messageRefer +
                    ", messageType=" + messageType +
                    ", subType=" + subType +
                    ", sendingState=" + sendingState +
                    ", text='" + text + '\'' +
                    ", attachment=" + attachment +
                    ", revokeAccountId='" + revokeAccountId + '\'' +
                    ", revokeType=" + revokeType +
                    ", serverExtension='" + serverExtension + '\'' +
                    ", callbackExtension='" + callbackExtension + '\'' +
                    ", senderName='" + senderName + '\'' +
                    '}';
        } else {
            return "V2NIMLastMessage{" +
                    "lastMessageState=" + lastMessageState +
                    ", messageRefer=" + messageRefer +
                    ", messageType=" + messageType +
                    ", subType=" + subType +
                    ", sendingState=" + sendingState +
                    ", text='" + TextMasker.mask(text) + '\'' +
                    ", attachment=******" +
                    ", revokeAccountId='" + revokeAccountId + '\'' +
                    ", revokeType=" + revokeType +
                    ", serverExtension='******" + '\'' +
                    ", callbackExtension='******" + '\'' +
                    ", senderName='" + TextMasker.mask(senderName) + '\'' +
                    '}';
        }
    }

    /**
     * Compares every shown field, with the attachment compared through attachmentRaw;
     * lastMessageUpdateEnabled and fromNick are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LastMessageImpl)) return false;
        LastMessageImpl that = (LastMessageImpl) o;
        return subType == that.subType && lastMessageState == that.lastMessageState &&
                Objects.equals(messageRefer, that.messageRefer) &&
                messageType == that.messageType &&
                sendingState == that.sendingState &&
                Objects.equals(text, that.text) &&
                Objects.equals(attachmentRaw, that.attachmentRaw) &&
                Objects.equals(revokeAccountId, that.revokeAccountId) &&
                revokeType == that.revokeType &&
                Objects.equals(serverExtension, that.serverExtension) &&
                Objects.equals(callbackExtension, that.callbackExtension) &&
                Objects.equals(senderName, that.senderName);
    }

    /**
     * Hashes the equals fields except senderName. Leaving a field out still gives equal objects
     * equal hashes; it only makes collisions more likely.
     */
    @Override
    public int hashCode() {
        return Objects.hash(lastMessageState, messageRefer, messageType, subType, sendingState, text, attachmentRaw, revokeAccountId, revokeType, serverExtension, callbackExtension);
    }

    /**
     * Maps the older status to a V2 sending state: success becomes SUCCEEDED, sending becomes
     * SENDING, and fail becomes FAILED. Null and every other status become UNKNOWN.
     */
    private static V2NIMMessageSendingState toSendingState(IMMessageImpl impl) {
        final MsgStatusEnum status = impl.getStatus();
        // Checked before the switch, because switching on a null enum throws NullPointerException.
        if (status == null) {
            return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_UNKNOWN;
        } else {
            switch (status) {
                case success:
                    return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED;
                case sending:
                    return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING;
                case fail:
                    return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED;
                default:
                    return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_UNKNOWN;
            }
        }
    }

}
