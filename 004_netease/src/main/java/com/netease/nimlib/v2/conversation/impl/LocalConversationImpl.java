/*
 * Represents one locally stored conversation, built from a RecentContactImpl session record plus
 * an optional latest message. The session record supplies the id, type, unread count, sort order
 * and times. Its recent message id decides whether a given message becomes lastMessage or whether
 * the latest session-update message is loaded from MsgDBHelper instead. The two update methods
 * refresh the session fields first and then the last message, refilling an existing
 * LastMessageImpl when there is one. equals and hashCode use the conversation id alone.
 */
package com.netease.nimlib.v2.conversation.impl;

import android.util.Pair;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactImpl;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.util.Objects;

public class LocalConversationImpl implements V2NIMLocalConversation {
    private String conversationId;
    /**
     * Stays UNKNOWN unless the session constructor derives the type from the session type.
     */
    private V2NIMConversationType type = V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
    private String name;
    private String avatar;
    private boolean mute;
    private boolean stickTop;
    private String localExtension = "";
    private V2NIMLastMessage lastMessage;
    /**
     * Passed to every LastMessageImpl this class builds or refreshes; nothing in this class
     * changes it from DEFAULT.
     */
    private V2NIMLastMessageState lastMessageState = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT;
    private int unreadCount;
    private long sortOrder;
    private long createTime;
    private long updateTime;

    /**
     * Client id of the session's most recent message, copied from the session record; the
     * last-message updates compare the incoming message with it.
     */
    private String recentMessageId;

    /**
     * Flag kept for callers; only setDataComplete changes it.
     */
    private boolean dataComplete = false;

    public LocalConversationImpl() {
    }

    /**
     * setConversationId must run before updateSessionFields, because the stick-top lookup there is
     * keyed by conversationId. Since name is still null at this point, it also sets name to the
     * target id.
     */
    public LocalConversationImpl(RecentContactImpl sessionInfo) {
        setConversationId(V2NIMConversationIdUtil.conversationId(sessionInfo.getContactId(), sessionInfo.getSessionType()));
        type = V2NIMConversationIdUtil.conversationType(sessionInfo.getSessionType());
        lastMessageState = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT;
        updateSessionFields(sessionInfo);
    }

    /**
     * If the given message is not the session's recent message, the latest session-update message
     * for this contact id and session type is read from MsgDBHelper instead. A null message leaves
     * lastMessage null.
     */
    public LocalConversationImpl(RecentContactImpl sessionInfo, IMMessageImpl lastMessage) {
        this(sessionInfo);
        if (lastMessage != null) {
            if (Objects.equals(sessionInfo.getRecentMessageId(), lastMessage.getMessageClientId())) {
                this.lastMessage = new LastMessageImpl(lastMessageState, lastMessage);
            } else {
                this.lastMessage = new LastMessageImpl(
                        lastMessageState,
                        MsgDBHelper.queryLatestSessionUpdateMessage(
                                sessionInfo.getContactId(),
                                sessionInfo.getSessionType().getValue()
                        )
                );
            }
        }
    }

    /**
     * Works like the IMMessageImpl variant, but a matching message is a V2 MessageImpl. On a
     * mismatch, the message loaded from the database is still an older-model one.
     */
    public LocalConversationImpl(RecentContactImpl sessionInfo, MessageImpl lastMessage) {
        this(sessionInfo);
        if (lastMessage != null) {
            if (Objects.equals(sessionInfo.getRecentMessageId(), lastMessage.getMessageClientId())) {
                this.lastMessage = new LastMessageImpl(lastMessageState, lastMessage);
            } else {
                this.lastMessage = new LastMessageImpl(
                        lastMessageState,
                        MsgDBHelper.queryLatestSessionUpdateMessage(
                                sessionInfo.getContactId(),
                                sessionInfo.getSessionType().getValue()
                        )
                );
            }
        }
    }

    /**
     * The session fields go first so that recentMessageId is current before the message is matched
     * against it.
     */
    public void updateSessionAndImpl(RecentContactImpl sessionInfo, IMMessageImpl lastMessage) {
        updateSessionFields(sessionInfo);
        updateLastMessage(lastMessage);
    }

    public void updateSessionAndMessage(RecentContactImpl sessionInfo, MessageImpl lastMessage) {
        updateSessionFields(sessionInfo);
        updateLastMessageFromMessage(lastMessage);
    }

    private void updateSessionFields(RecentContactImpl sessionInfo) {
        // stickTop is taken from the conversation cache helper for this id, not from sessionInfo.
        this.stickTop = V2LocalConversationCacheHelper.getInstance().isSessionValid(this.conversationId);
        setLocalExtension(sessionInfo.getLocalExtension());
        this.unreadCount = sessionInfo.getUnreadCount();
        this.sortOrder = sessionInfo.getSortOrder();
        this.createTime = sessionInfo.getCreateTime();
        this.updateTime = sessionInfo.getUpdateTime();
        this.recentMessageId = sessionInfo.getRecentMessageId();
    }

    /**
     * A null message clears lastMessage. A message whose client id equals recentMessageId
     * refreshes the existing LastMessageImpl or creates one. Otherwise it logs a warning and loads
     * the latest session-update message for the contact and type parsed from conversationId; if
     * the id cannot be parsed, lastMessage is left as it was.
     */
    public void updateLastMessage(IMMessageImpl impl) {
        if (impl != null) {
            if (Objects.equals(this.recentMessageId, impl.getMessageClientId())) {
                if (this.lastMessage instanceof LastMessageImpl) {
                    ((LastMessageImpl) this.lastMessage).updateFromImpl(
                            this.lastMessageState,
                            impl
                    );
                } else {
                    this.lastMessage = new LastMessageImpl(
                            this.lastMessageState,
                            impl
                    );
                }
            } else {
                NimLog.warn("V2NIMLocalConversation", "update lastMessage not match");
                final Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(conversationId);
                if (pair == null) {
                    return;
                }
                if (this.lastMessage instanceof LastMessageImpl) {
                    ((LastMessageImpl) this.lastMessage).updateFromImpl(
                            this.lastMessageState,
                            MsgDBHelper.queryLatestSessionUpdateMessage(pair.first, pair.second.getValue())
                    );
                } else {
                    this.lastMessage = new LastMessageImpl(
                            this.lastMessageState,
                            MsgDBHelper.queryLatestSessionUpdateMessage(pair.first, pair.second.getValue())
                    );
                }
            }
        } else {
            this.lastMessage = null;
        }
    }

    /**
     * V2 counterpart of updateLastMessage. Only a matching message is read as a MessageImpl; on a
     * mismatch the database result goes through updateFromImpl.
     */
    public void updateLastMessageFromMessage(MessageImpl message) {
        if (message != null) {
            if (Objects.equals(this.recentMessageId, message.getMessageClientId())) {
                if (this.lastMessage instanceof LastMessageImpl) {
                    ((LastMessageImpl) this.lastMessage).updateFromMessage(
                            this.lastMessageState,
                            message
                    );
                } else {
                    this.lastMessage = new LastMessageImpl(
                            this.lastMessageState,
                            message
                    );
                }
            } else {
                NimLog.warn("V2NIMLocalConversation", "update lastMessage not match");
                final Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(conversationId);
                if (pair == null) {
                    return;
                }
                if (this.lastMessage instanceof LastMessageImpl) {
                    ((LastMessageImpl) this.lastMessage).updateFromImpl(
                            this.lastMessageState,
                            MsgDBHelper.queryLatestSessionUpdateMessage(pair.first, pair.second.getValue())
                    );
                } else {
                    this.lastMessage = new LastMessageImpl(
                            this.lastMessageState,
                            MsgDBHelper.queryLatestSessionUpdateMessage(pair.first, pair.second.getValue())
                    );
                }
            }
        } else {
            this.lastMessage = null;
        }
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public V2NIMConversationType getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public boolean isStickTop() {
        return this.stickTop;
    }

    @Override
    public String getLocalExtension() {
        return localExtension;
    }

    @Override
    public V2NIMLastMessage getLastMessage() {
        return lastMessage;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public long getSortOrder() {
        return sortOrder;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Fills name from the target part of the id only while name is null, so a name already set
     * through setName is kept.
     */
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
        if (this.name == null) {
            this.name = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Turns null into an empty string, so localExtension is never null.
     */
    public void setLocalExtension(String localExtension) {
        if (localExtension == null) {
            this.localExtension = "";
        } else {
            this.localExtension = localExtension;
        }
    }

    public boolean isDataComplete() {
        return dataComplete;
    }

    public void setDataComplete(boolean dataComplete) {
        this.dataComplete = dataComplete;
    }

    public String getRecentMessageId() {
        return recentMessageId;
    }

    /**
     * With debug logging on, every field is printed. Otherwise name, avatar, type, localExtension,
     * lastMessage and the completeness flag are left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("V2NIMLocalConversation{");
        if (NimLog.isDebugEnabled()) {
            sb.append("conversationId='").append(conversationId).append('\'');
            sb.append(", type=").append(type);
            sb.append(", name='").append(name).append('\'');
            sb.append(", avatar='").append(avatar).append('\'');
            sb.append(", mute=").append(mute);
            sb.append(", stickTop=").append(stickTop);
            sb.append(", localExtension='").append(localExtension).append('\'');
            sb.append(", lastMessage=").append(lastMessage);
            sb.append(", unreadCount=").append(unreadCount);
            sb.append(", sortOrder=").append(sortOrder);
            sb.append(", createTime=").append(createTime);
            sb.append(", updateTime=").append(updateTime);
            sb.append(", isDataComplete=").append(dataComplete);
        } else {
            sb.append("conversationId='").append(conversationId).append('\'');
            sb.append(", mute=").append(mute);
            sb.append(", stickTop=").append(stickTop);
            sb.append(", unreadCount=").append(unreadCount);
            sb.append(", sortOrder=").append(sortOrder);
            sb.append(", createTime=").append(createTime);
            sb.append(", updateTime=").append(updateTime);
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Equality rests on conversationId alone, so two snapshots of the same conversation with
     * different unread counts or last messages compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalConversationImpl)) return false;
        LocalConversationImpl that = (LocalConversationImpl) o;
        return Objects.equals(conversationId, that.conversationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(conversationId);
    }
}
