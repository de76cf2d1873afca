/*
 * Holds one conversation in memory and builds it from server packets, local messages or stored
 * JSON. fromPacket reads a tagged SparseValueMap and stamps every field it finds with the packet's
 * version time, read from tag 10. mergeFrom then takes only the fields whose version in the
 * incoming object is strictly newer, and records each changed column in a ContentValues for the
 * caller to persist. The last message lives in three fields that every update path sets together:
 * the raw property JSON, the parsed V2NIMLastMessage and a separate state. When the stored message
 * is missing or marked client-filled, several paths rebuild the last message from the newest
 * locally stored message.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.friend.FriendCache;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.PushHelper;
import com.netease.nimlib.report.time.ServerTimeHelper;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SessionConverter;
import com.netease.nimlib.session.SessionManager;
import com.netease.nimlib.session.TimeConsumingStatistics;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements V2NIMConversation. Identity rests only on conversationId, so two snapshots of one
 * conversation with different field values are equal and share a hash code.
 */
public class ConversationImpl implements V2NIMConversation {

    /**
     * Also used by setConversationId to derive a default name, and by the last-message paths to
     * look up the cache and local storage.
     */
    private String conversationId;

    /**
     * Stays unknown until fromPacket sees tag 2 or fromMessage copies the message's conversation
     * type.
     */
    private V2NIMConversationType type = V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;

    private String name;

    private String avatar;

    private boolean mute;

    private boolean stickTop;

    /**
     * Null until set. fromPacket sets an empty list when tag 4 is present but blank, so null and
     * empty are not the same here.
     */
    private List<String> groupIds;

    /**
     * Never null once the setter runs, because setLocalExtension turns null into an empty string.
     */
    private String localExtension = "";

    /**
     * Backs getServerExtension. Like localExtension, setServerExtension turns null into an empty
     * string.
     */
    private String serverExtension2 = "";

    /**
     * Raw JSON text of the last message, in the form written to the "last_message" column. For
     * normal messages its keys are numeric strings; for revoked ones it holds the revoke payload.
     */
    private String lastMessageProperty;

    /**
     * Parsed form of lastMessageProperty. It is rebuilt from the property or from a stored message
     * whenever the property changes, and is never edited in place by this class.
     */
    private V2NIMLastMessage lastMessage;

    /**
     * State kept next to lastMessage. getLastMessageState falls back to it only when lastMessage
     * is null, and mergeFrom and shouldUpdateLastMessage compare it directly.
     */
    private V2NIMLastMessageState lastMessageState2 = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT;

    private int unreadCount;

    /**
     * fromMessage and updateFromMessage derive it from the message create time. applyTopOffset
     * adds a large constant to it when the conversation is stuck to the top.
     */
    private long sortOrder;

    private long createTime;

    private long updateTime;

    private long lastReadTime;

    /**
     * Read from packet tag 11. mergeFrom changes it in memory only and never adds it to the
     * ContentValues.
     */
    private int deleteFlag;

    /**
     * Maps each packet tag to the version time of its last accepted value, and mergeFrom compares
     * these per tag. Marked transient, so Java serialization skips it.
     */
    private transient SparseValueMap fieldVersion = null;

    /**
     * Seeds every tag that mergeFrom compares with version 0, so those lookups always find a
     * value. A freshly built object loses to any incoming version above 0 and wins only where the
     * other side also has 0.
     */
    public ConversationImpl() {
        fieldVersion = new SparseValueMap();
        fieldVersion.put(2, 0L);
        fieldVersion.put(3, 0L);
        fieldVersion.put(4, 0L);
        fieldVersion.put(5, 0L);
        fieldVersion.put(7, 0L);
        fieldVersion.put(8, 0L);
        fieldVersion.put(9, 0L);
        fieldVersion.put(11, 0L);
        fieldVersion.put(12, 0L);
        fieldVersion.put(13, 0L);
        fieldVersion.put(14, 0L);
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
        return stickTop;
    }

    @Override
    public List<String> getGroupIds() {
        // Returns the held list itself, so a caller that changes it changes this conversation too.
        // copy() is the way to get an independent list.
        return groupIds;
    }

    @Override
    public String getLocalExtension() {
        return localExtension;
    }

    @Override
    public String getServerExtension() {
        return serverExtension2;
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

    @Override
    public long getLastReadTime() {
        return lastReadTime;
    }

    /**
     * Sets the name from the target id only while name is still null. Calling setName first keeps
     * the given name, and a later second call with another id does not refresh a name derived
     * earlier.
     */
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
        if (this.name == null) {
            this.name = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        }
    }

    public void setType(V2NIMConversationType type) {
        this.type = type;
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

    public void setStickTop(boolean stickTop) {
        this.stickTop = stickTop;
    }

    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    /**
     * Updates the in-memory list and returns a single-column ContentValues whose "group_ids" holds
     * the list as JSON array text, ready for the caller to write.
     */
    public ContentValues buildGroupIdsValues(List<String> groupIds) {
        setGroupIds(groupIds);
        ContentValues values = new ContentValues();
        values.put("group_ids", V2ConversationDBHelper.getInstance().toJsonArray(groupIds));
        return values;
    }

    public void setLocalExtension(String localExtension) {
        // Normalising null to an empty string keeps mergeFrom's Objects.equals check from
        // reporting a change between null and empty.
        if (localExtension == null) {
            this.localExtension = "";
        } else {
            this.localExtension = localExtension;
        }
    }

    public void setServerExtension(String serverExtension) {
        // Same normalisation as the local extension, so getServerExtension never returns null
        // after this setter.
        if (serverExtension == null) {
            this.serverExtension2 = "";
        } else {
            this.serverExtension2 = serverExtension;
        }
    }

    /**
     * Local data is taken as already settled and applied directly. Remote data goes through the
     * client-fill and newer-time checks in setLastMessageFromRemote.
     */
    public void updateLastMessage(String lastMessage, int status, boolean isLocal) {
        if (isLocal) {
            setLastMessageFromLocal(lastMessage, status);
        } else {
            setLastMessageFromRemote(lastMessage, status);
        }
    }

    public void setLastMessageState(V2NIMLastMessageState state) {
        this.lastMessageState2 = state;
    }

    /**
     * Prefers the parsed message's own state, which parseLastMessage may have forced to
     * client-fill. The separate field is only a fallback for a conversation with no parsed
     * message.
     */
    public V2NIMLastMessageState getLastMessageState() {
        if (lastMessage != null) {
            return lastMessage.getLastMessageState();
        }
        return this.lastMessageState2;
    }

    /**
     * Applies a stored value without any time check. For example, status REVOKED goes through the
     * revoke parser, and any other status goes through parseLastMessage with that status as the
     * default state.
     */
    private void setLastMessageFromLocal(String lastMessage, int status) {
        V2NIMLastMessageState lastMessageState = V2NIMLastMessageState.typeOfValue(status);
        if (lastMessageState == V2NIMLastMessageState.V2NIM_MESSAGE_STATE_REVOKED) {
            this.lastMessageProperty = lastMessage;
            this.lastMessage = parseRevokedMessage(this.lastMessageProperty, conversationId);
        } else {
            this.lastMessageProperty = lastMessage;
            this.lastMessage = parseLastMessage(this.lastMessageProperty, lastMessageState);
        }
        // parseLastMessage may change the state to client-fill when history is disabled, so the
        // state is read back from the result. An empty property parses to null, and then the
        // mapped status is kept as given.
        if (this.lastMessage != null) {
            this.lastMessageState2 = this.lastMessage.getLastMessageState();
        } else {
            this.lastMessageState2 = lastMessageState;
        }
    }

    /**
     * Handles three cases in turn: a client-fill status, a revoke, and a normal message. Revokes
     * and normal messages are accepted only if they are not older than the last message in the
     * cache.
     */
    private void setLastMessageFromRemote(String lastMessage, int status) {
        long currentLastMsgTime = 0;
        // With a client-fill status the server payload is ignored and the last message is rebuilt
        // from the newest stored local message. If none exists, the property and message both
        // become null while the state stays client-fill.
        if (status == V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL.getValue()) {
            NimLog.info("V2NIMConversation", "setLastMessageFromRemote lastMessageStatus == V2NIM_MESSAGE_STATE_BACKFILL");
            V2NIMLastMessageState lastMessageState = V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL;
            IMMessageImpl imMessage = queryLatestMessage(conversationId);
            NimLog.info("V2NIMConversation", "setLastMessageFromRemote lastMessage exist == " + (imMessage != null));
            this.lastMessageProperty = toPropertyJsonFromImpl(imMessage, NimConfig.getAccount());
            this.lastMessage = buildLastMessage(imMessage, lastMessageState);
            this.lastMessageState2 = lastMessageState;
        } else {
            // 下发消息时间早于当前最后一条消息时间时舍弃，防止旧消息覆盖新消息
            ConversationImpl cacheConversation = (ConversationImpl)
                    ConversationCacheHelper.getInstance().getConversation(conversationId);
            // Starts from the cached values, so a rejected update further down leaves this object
            // showing the cached last message rather than nulls. This matters because fromPacket
            // calls this on a fresh object.
            if (cacheConversation != null) {
                this.lastMessageProperty = cacheConversation.lastMessageProperty;
                this.lastMessage = cacheConversation.lastMessage;
                this.lastMessageState2 = cacheConversation.lastMessageState2;
            }
            // currentLastMsgTime stays 0 without a cached message or reference, so any incoming
            // message whose create time is 0 or more passes the checks below.
            if (cacheConversation != null && cacheConversation.getLastMessage() != null) {
                V2NIMMessageRefer messageRefer = cacheConversation.getLastMessage().getMessageRefer();
                if (messageRefer != null) {
                    currentLastMsgTime = messageRefer.getCreateTime();
                    NimLog.info("V2NIMConversation", "setLastMessageFromRemote currentLastMsgTime = " + currentLastMsgTime);
                }
            }
            // For example, if the cached last message was created at 1500, a revoke of a message
            // created at 1200 is only logged and the cached message stays. A revoke of one created
            // at 1500 or later replaces it.
            if (status == V2NIMLastMessageState.V2NIM_MESSAGE_STATE_REVOKED.getValue()) {
                LastMessageImpl revokeLastMessage = parseRevokedMessage(lastMessage, conversationId);
                if (revokeLastMessage != null && revokeLastMessage.getMessageRefer() != null) {
                    long revokeMsgTime = revokeLastMessage.getMessageRefer().getCreateTime();
                    NimLog.info("V2NIMConversation", "setLastMessageFromRemote lastMessageStatus == V2NIM_MESSAGE_STATE_REVOKED revokeMsgTime = " + revokeMsgTime + " currentLastMsgTime = " + currentLastMsgTime);
                    if (revokeMsgTime >= currentLastMsgTime) {
                        NimLog.info("V2NIMConversation", "setLastMessageFromRemote lastMessageStatus == V2NIM_MESSAGE_STATE_REVOKED and revokeMsgTime >= currentLastMsgTime");
                        this.lastMessageProperty = lastMessage;
                        this.lastMessage = revokeLastMessage;
                        this.lastMessageState2 = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_REVOKED;
                    } else {
                        NimLog.info("V2NIMConversation", "setLastMessageFromRemote lastMessageStatus == V2NIM_MESSAGE_STATE_REVOKED and revokeMsgTime < currentLastMsgTime");
                    }
                }
            } else {
                LastMessageImpl message = parseLastMessage(lastMessage, V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT);
                // A payload that parses to nothing, such as an empty string, clears the last
                // message without any time check.
                if (message == null) {
                    this.lastMessageProperty = lastMessage;
                    this.lastMessage = null;
                    this.lastMessageState2 = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT;
                    return;
                }
                // Equal times are accepted, so a payload for the same create time replaces the
                // cached one. A message without a reference is never taken here.
                if (message.getMessageRefer() != null && message.getMessageRefer().getCreateTime() >= currentLastMsgTime) {
                    NimLog.info("V2NIMConversation", "setLastMessageFromRemote lastMessageStatus == V2NIM_MESSAGE_STATE_DEFAULT and lastMsgTime >= currentLastMsgTime");
                    this.lastMessageProperty = lastMessage;
                    this.lastMessage = message;
                    this.lastMessageState2 = message.getLastMessageState();
                }
            }
        }
    }

    public String getLastMessageProperty() {
        return lastMessageProperty;
    }

    /**
     * Reads the state only from the parsed message and otherwise returns the default value. It
     * does not fall back to lastMessageState2, unlike getLastMessageState. mergeFrom uses it for
     * the "last_message_status" column.
     */
    public int getLastMessageStateValue() {
        if (lastMessage != null) {
            V2NIMLastMessageState lastMessageState = lastMessage.getLastMessageState();
            if (lastMessageState != null) {
                return lastMessageState.getValue();
            }
        }
        return V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT.getValue();
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Returns only the columns it changed, so the result is empty when the conversation is already
     * read up to msgTime. For example, with unread 3, lastReadTime 100 and msgTime 90, only
     * unread_count becomes 0 and the read time stays 100.
     */
    public ContentValues markAsRead(long msgTime) {
        ContentValues values = new ContentValues();
        if (unreadCount > 0) {
            setUnreadCount(0);
            values.put("unread_count", 0);
        }
        // 只有当消息时间戳大于当前已读时间时才更新
        if (msgTime > lastReadTime) {
            setLastReadTime(msgTime);
            values.put("last_read_time", msgTime);
        }
        return values;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * Overwrites the version for the tag with no comparison; mergeFrom does the newer-than check
     * before calling this.
     */
    public void setFieldVersion(int type, long timestamp) {
        fieldVersion.put(type, timestamp);
    }

    /**
     * Not versioned. mergeFrom copies it from the incoming object whenever the two differ, and
     * fromMessage sets it to true.
     */
    private boolean isLocal;

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * Strictly less than, so an equal timestamp does not count as older. For example, with version
     * 200 stored, 200 gives false and 201 gives true.
     */
    public boolean isFieldVersionOlder(int type, long timestamp) {
        return fieldVersion.getLong(type) < timestamp;
    }

    /**
     * With debug logging on, every field is printed, including name, avatar, extensions and
     * message content. Otherwise only ids, flags, counts and times appear.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("V2NIMConversation{");
        if (NimLog.isDebugEnabled()) {
            builder.append("conversationId='").append(conversationId).append('\'');
            builder.append(", type=").append(type);
            builder.append(", name='").append(name).append('\'');
            builder.append(", avatar='").append(avatar).append('\'');
            builder.append(", mute=").append(mute);
            builder.append(", stickTop=").append(stickTop);
            builder.append(", groupIds=").append(groupIds);
            builder.append(", localExtension='").append(localExtension).append('\'');
            builder.append(", serverExtension='").append(serverExtension2).append('\'');
            builder.append(", lastMsgProperty='").append(lastMessageProperty).append('\'');
            builder.append(", lastMessage=").append(lastMessage);
            builder.append(", lastMsgState=").append(lastMessageState2);
            builder.append(", unreadCount=").append(unreadCount);
            builder.append(", sortOrder=").append(sortOrder);
            builder.append(", createTime=").append(createTime);
            builder.append(", updateTime=").append(updateTime);
            builder.append(", lastReadTime=").append(lastReadTime);
            builder.append(", deleteFlag=").append(deleteFlag);
            builder.append(", fieldVersion=").append(fieldVersion);
            builder.append(", isLocal=").append(isLocal);
        } else {
            builder.append("conversationId='").append(conversationId).append('\'');
            builder.append(", mute=").append(mute);
            builder.append(", stickTop=").append(stickTop);
            builder.append(", groupIds=").append(groupIds);
            builder.append(", unreadCount=").append(unreadCount);
            builder.append(", sortOrder=").append(sortOrder);
            builder.append(", createTime=").append(createTime);
            builder.append(", updateTime=").append(updateTime);
            builder.append(", lastReadTime=").append(lastReadTime);
            builder.append(", isLocal=").append(isLocal);
        }
        builder.append('}');
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Accepts subclasses through instanceof and then compares only conversationId. Two objects
        // with null ids are equal.
        if (!(o instanceof ConversationImpl)) return false;
        ConversationImpl that = (ConversationImpl) o;
        return Objects.equals(conversationId, that.conversationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(conversationId);
    }

    /**
     * Copies groupIds into a new list and replaces fieldVersion with the result of its copy(), so
     * mergeFrom can change these on the copy. lastMessage is the same object in both.
     */
    public ConversationImpl copy() {
        ConversationImpl copy = new ConversationImpl();
        copy.conversationId = this.conversationId;
        copy.type = this.type;
        copy.name = this.name;
        copy.avatar = this.avatar;
        copy.mute = this.mute;
        copy.stickTop = this.stickTop;
        copy.groupIds = this.groupIds == null ? null : new ArrayList<>(this.groupIds);
        copy.localExtension = this.localExtension;
        copy.serverExtension2 = this.serverExtension2;
        copy.lastMessageProperty = this.lastMessageProperty;
        copy.lastMessage = this.lastMessage;
        copy.lastMessageState2 = this.lastMessageState2;
        copy.unreadCount = this.unreadCount;
        copy.sortOrder = this.sortOrder;
        copy.createTime = this.createTime;
        copy.updateTime = this.updateTime;
        copy.lastReadTime = this.lastReadTime;
        copy.deleteFlag = this.deleteFlag;
        copy.fieldVersion = this.fieldVersion == null ? null : this.fieldVersion.copy();
        copy.isLocal = this.isLocal;
        return copy;
    }

    /**
     * Tag 1 gives the id and tag 10 gives the version time applied to every field present. A tag
     * that is absent leaves the field at its default with version 0, so mergeFrom never lets it
     * overwrite a stored value.
     */
    public static ConversationImpl fromPacket(SparseValueMap reader) {
        if (reader == null) {
            return null;
        }
        ConversationImpl conversation = new ConversationImpl();

        // Used only as the version stamp. The conversation's own updateTime comes from tag 13
        // further down.
        long updateTime = reader.getLong(10);
        // Set before any other field because setConversationId derives the default name, and the
        // last-message path at the end looks up the cache by this id.
        conversation.setConversationId(reader.getString(1));
        if (reader.contains(2)) {
            conversation.setType(V2NIMConversationType.typeOfValue(reader.getInt(2)));
            conversation.setFieldVersion(2, updateTime);
        }
        if (reader.contains(8)) {
            conversation.setStickTop(reader.getInt(8) == 1);
            conversation.setFieldVersion(8, updateTime);
        }
        if (reader.contains(4)) {
            String groupIds = reader.getString(4);
            List<String> ids = new ArrayList<>();
            // A blank string gives an empty list. Malformed JSON is logged, and the ids read
            // before the error are kept.
            if (!TextUtils.isEmpty(groupIds)) {
                try {
                    JSONArray array = new JSONArray(groupIds);
                    for (int i = 0; i < array.length(); i++) {
                        ids.add(array.optString(i));
                    }
                } catch (Throwable th) {
                    NimLog.warn("V2NIMConversation", "fromProperty error = " + th);
                }
            }
            conversation.setGroupIds(ids);
            conversation.setFieldVersion(4, updateTime);
        }
        if (reader.contains(3)) {
            conversation.setServerExtension(reader.getString(3));
            conversation.setFieldVersion(3, updateTime);
        }
        if (reader.contains(7)) {
            conversation.setUnreadCount(reader.getInt(7));
            conversation.setFieldVersion(7, updateTime);
        }
        if (reader.contains(9)) {
            conversation.setSortOrder(reader.getLong(9));
            conversation.setFieldVersion(9, updateTime);
        }
        if (reader.contains(12)) {
            conversation.setCreateTime(reader.getLong(12));
            conversation.setFieldVersion(12, updateTime);
        }
        if (reader.contains(13)) {
            conversation.setUpdateTime(reader.getLong(13));
            conversation.setFieldVersion(13, updateTime);
        }
        if (reader.contains(14)) {
            conversation.setLastReadTime(reader.getLong(14));
            conversation.setFieldVersion(14, updateTime);
        }
        if (reader.contains(11)) {
            conversation.setDeleteFlag(reader.getInt(11));
            conversation.setFieldVersion(11, updateTime);
        }
        // Tag 5 carries the property and tag 6 the status, and they go through the remote path,
        // which may use the cache or local storage. Version 5 is stamped even when that path keeps
        // the cached message. Tag 6 alone only sets the state.
        if (reader.contains(5)) {
            String property = reader.getString(5);
            int status = reader.getInt(6);
            conversation.updateLastMessage(property, status, false);
            conversation.setFieldVersion(5, updateTime);
        } else if(reader.contains(6)) {
            conversation.setLastMessageState(V2NIMLastMessageState.typeOfValue(reader.getInt(6)));
        }
        return conversation;
    }

    /**
     * Returns a new empty list for null or empty input. A null entry becomes a null element,
     * because fromPacket returns null for it.
     */
    public static List<V2NIMConversation> fromPackets(List<SparseValueMap> packetReaders) {
        if (packetReaders == null || packetReaders.isEmpty()) {
            return new ArrayList<>();
        }
        List<V2NIMConversation> list = new ArrayList<>(packetReaders.size());
        for (SparseValueMap reader : packetReaders) {
            list.add(fromPacket(reader));
        }
        return list;
    }

    /**
     * 合并两个会话对象，返回新对象。
     *
     * @param other 新会话
     * @param values 需要更新的字段
     */
    public ConversationImpl mergeFrom(ConversationImpl other, ContentValues values) {
        // Works on a copy, so this object is never changed. Callers use the returned object and
        // the filled values.
        ConversationImpl merged = this.copy();
        if (other == null) return merged;

        // 第一步：验证两个对象是否属于同一个会话
        String id = other.getConversationId();
        // A different or empty id returns the plain copy and leaves values as the caller passed
        // it.
        if (TextUtils.isEmpty(id) || !id.equals(merged.getConversationId())) return merged;

        // 第二步：根据下发字段更新
        boolean isUpdate = false;
        // An incoming message whose config turns off last-message updates blocks the replacement
        // below, though version 5 still moves forward. The cast expects other.lastMessage to be a
        // LastMessageImpl.
        boolean lastMessageEnabled = other.lastMessage == null || ((LastMessageImpl) other.lastMessage).isLastMessageUpdateEnabled2();

        // Copied with no version check, so the incoming object always decides this flag.
        if (merged.isLocal() !=  other.isLocal()) {
            merged.setLocal(other.isLocal());
            isUpdate = true;
            if (values != null) {
                values.put("is_local", other.isLocal() ? 1 : 0);
            }
        }
        // Each block below follows one rule: take the version whenever it is strictly newer, but
        // set isUpdate and write a column only when the value really differs. For example, with
        // versions 100 and 120 and the same type, the version becomes 120 and no column is
        // written.
        if (other.fieldVersion.getLong(2) > merged.fieldVersion.getLong(2)) {
            merged.setFieldVersion(2, other.fieldVersion.getLong(2));
            if (merged.getType() != other.getType()) {
                merged.setType(other.getType());
                isUpdate = true;
                if (values != null) {
                    values.put("type", other.getType().getValue());
                }
            }
        }
        if (other.fieldVersion.getLong(3) > merged.fieldVersion.getLong(3)) {
            merged.setFieldVersion(3, other.fieldVersion.getLong(3));
            if (!Objects.equals(merged.serverExtension2, other.serverExtension2)) {
                merged.setServerExtension(other.getServerExtension());
                isUpdate = true;
                if (values != null) {
                    values.put("server_extension", other.getServerExtension());
                }
            }
        }
        if (other.fieldVersion.getLong(4) > merged.fieldVersion.getLong(4)) {
            merged.setFieldVersion(4, other.fieldVersion.getLong(4));
            if (!Objects.equals(merged.getGroupIds(), other.getGroupIds())) {
                merged.setGroupIds(other.getGroupIds());
                isUpdate = true;
                if (values != null) {
                    values.put("group_ids", V2ConversationDBHelper.getInstance().toJsonArray(other.getGroupIds()));
                }
            }
        }

        // Needs both a newer version 5 and approval from shouldUpdateLastMessage. If the guard
        // refuses, the version does not move, so a later packet with the same version can still
        // try.
        if (other.fieldVersion.getLong(5) > merged.fieldVersion.getLong(5) && shouldUpdateLastMessage(merged, other)) {
            merged.setFieldVersion(5, other.fieldVersion.getLong(5));
            if (lastMessageEnabled) {
                // Message and state changes are checked apart, so only the matching columns are
                // written. All three last-message fields are still copied whenever either one
                // differs.
                boolean messageChanged = !Objects.equals(merged.lastMessage, other.lastMessage);
                boolean stateChanged = merged.lastMessageState2 != other.lastMessageState2;
                if (messageChanged || stateChanged) {
                    merged.lastMessageProperty = other.lastMessageProperty;
                    merged.lastMessage = other.lastMessage;
                    merged.lastMessageState2 = other.lastMessageState2;
                    isUpdate = true;
                    if (values != null) {
                        if (messageChanged) values.put("last_message", other.getLastMessageProperty());
                        if (stateChanged) values.put("last_message_status", other.getLastMessageStateValue());
                    }
                }
            }
        }

        if (other.fieldVersion.getLong(7) > merged.fieldVersion.getLong(7)) {
            merged.setFieldVersion(7, other.fieldVersion.getLong(7));
            if (merged.getUnreadCount() != other.getUnreadCount()) {
                merged.setUnreadCount(other.getUnreadCount());
                isUpdate = true;
                if (values != null) {
                    values.put("unread_count", other.getUnreadCount());
                }
            }
        }
        if (other.fieldVersion.getLong(8) > merged.fieldVersion.getLong(8)) {
            merged.setFieldVersion(8, other.fieldVersion.getLong(8));
            if (merged.isStickTop() != other.isStickTop()) {
                merged.setStickTop(other.isStickTop());
                isUpdate = true;
                if (values != null) {
                    values.put("stick_top", other.isStickTop() ? 1 : 0);
                }
            }
        }
        if (other.fieldVersion.getLong(11) > merged.fieldVersion.getLong(11)) {
            merged.setFieldVersion(11, other.fieldVersion.getLong(11));
            // Counts as an update, so values are not cleared by the final check even though no
            // column is added for this field.
            if (merged.getDeleteFlag() != other.getDeleteFlag()) {
                merged.setDeleteFlag(other.getDeleteFlag());
                isUpdate = true;
                // delete_flag 只更新内存
            }
        }
        if (other.fieldVersion.getLong(12) > merged.fieldVersion.getLong(12)) {
            merged.setFieldVersion(12, other.fieldVersion.getLong(12));
            if (merged.getCreateTime() != other.getCreateTime()) {
                merged.setCreateTime(other.getCreateTime());
                isUpdate = true;
                if (values != null) {
                    values.put("create_time", other.getCreateTime());
                }
            }
        }
        if (other.fieldVersion.getLong(9) > merged.fieldVersion.getLong(9)) {
            merged.setFieldVersion(9, other.fieldVersion.getLong(9));
            if (merged.getSortOrder() != other.getSortOrder()) {
                merged.setSortOrder(other.getSortOrder());
                isUpdate = true;
                if (values != null) {
                    values.put("sort_order", other.getSortOrder());
                }
            }
        }
        if (other.fieldVersion.getLong(13) > merged.fieldVersion.getLong(13)) {
            merged.setFieldVersion(13, other.fieldVersion.getLong(13));
            if (merged.getUpdateTime() != other.getUpdateTime()) {
                merged.setUpdateTime(other.getUpdateTime());
                isUpdate = true;
                if (values != null) {
                    values.put("update_time", other.getUpdateTime());
                }
            }
        }
        if (other.fieldVersion.getLong(14) > merged.fieldVersion.getLong(14)) {
            merged.setFieldVersion(14, other.fieldVersion.getLong(14));
            if (merged.getLastReadTime() != other.getLastReadTime()) {
                merged.setLastReadTime(other.getLastReadTime());
                isUpdate = true;
                if (values != null) {
                    values.put("last_read_time", other.getLastReadTime());
                }
            }
        }

        // Clearing wipes everything in values, including any entries the caller put in before the
        // call. A caller therefore gets an empty set exactly when nothing changed.
        if (!isUpdate && values != null) {
            values.clear();
        }
        return merged;
    }

    /**
     * 决定是否应该更新会话的最后一条消息。
     *
     * @param current 当前已存在的会话
     * @param other 需要合并的新会话
     * @return 如果应该更新则返回 true，否则返回 false
     */
    private boolean shouldUpdateLastMessage(@NonNull ConversationImpl current, @NonNull ConversationImpl other) {
        // 1. 如果新会话的状态不是默认状态，直接更新
        if (other.lastMessageState2 != V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT) {
            return true;
        }

        V2NIMLastMessage oldMsg = current.lastMessage;
        V2NIMLastMessageState oldMsgState = current.lastMessageState2;
        V2NIMLastMessage newMsg = other.lastMessage;

        if (oldMsg == null) {
            return true;
        }

        if (oldMsgState != V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL) {
            return true;
        }

        // An incoming null message clears a client-filled current one only when that one has a
        // server id or no reference. A local message that has not yet reached the server is kept.
        if (newMsg == null) {
            if (oldMsg.getMessageRefer() == null) {
                return true;
            }
            return !TextUtils.isEmpty(oldMsg.getMessageRefer().getMessageServerId());
        }

        // Both sides are present and the current one is client-filled, so the choice falls to the
        // time and server-id check.
        return canReplaceLastMessage(oldMsg, newMsg);
    }

    /**
     * 判断是否可以用新消息替换旧的最后一条消息。
     *
     * @param oldMsg 旧的最后一条消息
     * @param newMsg 新的最后一条消息
     * @return 如果可以替换则返回 true，否则返回 false
     */
    private boolean canReplaceLastMessage(V2NIMLastMessage oldMsg, V2NIMLastMessage newMsg) {
        V2NIMMessageRefer oldRefer = oldMsg.getMessageRefer();
        V2NIMMessageRefer newRefer = newMsg.getMessageRefer();

        // Without a reference on either side there is no time to compare, so replacement is
        // allowed.
        if (oldRefer == null || newRefer == null) {
            return true;
        }

        long oldMsgTime = oldRefer.getCreateTime();
        long newMsgTime = newRefer.getCreateTime();

        // An empty server id marks a message the server has not yet acknowledged.
        boolean isOldMsgUnreported = TextUtils.isEmpty(oldRefer.getMessageServerId());

        // 旧消息没有服务端 ID 且时间晚于新消息时，跳过更新
        if (isOldMsgUnreported && oldMsgTime > newMsgTime) {
            NimLog.debug("V2NIMConversation",
                    String.format(Locale.getDefault(),
                            "updateLastMessage: 跳过更新，旧消息时间(%d) > 新消息时间(%d), conversationId = %s",
                            oldMsgTime, newMsgTime, this.conversationId));
            return false;
        }
        return true;
    }

    /**
     * Returns null for an empty string. Otherwise it copies the integer-keyed JSON entries into a
     * SparseValueMap, builds an IMMessageImpl through fromProperty, and converts that into a
     * last-message object.
     */
    public static LastMessageImpl parseLastMessage(String msgPropertyStr, V2NIMLastMessageState defaultState) {
        if (TextUtils.isEmpty(msgPropertyStr)) {
            return null;
        }
        Boolean sendSuccess = null;
        SparseValueMap reader = new SparseValueMap();
        try {
            JSONObject object = new JSONObject(msgPropertyStr);
            // The send-status flag is taken out before the key loop, so the loop only sees the
            // numeric keys that toPropertyJson wrote. The value is cast to boolean.
            if (object.has("last_message_send_status")) {
                Object value = object.remove("last_message_send_status");
                if (value != null) {
                    sendSuccess = (boolean) value;
                }
            }
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString turns numbers into text, so every value enters the map as a string.
                String value = object.getString(key);
                Integer intKey = parseIntOrNull(key);
                if (intKey != null) {
                    reader.put(intKey, value);
                }
            }
        } catch (Throwable th) {
            NimLog.error("V2NIMConversation", "getLastMessageFromProperty error," + "msgPropertyStr = " + msgPropertyStr, th);
        }

        MessageImpl messageImpl = MessageConverter.toV2Message(IMMessageImpl.fromProperty(reader, NimConfig.getAccount()));
        LastMessageImpl lastMessage = toLastMessage(messageImpl);
        if (lastMessage != null) {
            // 未开启历史记录的消息标记为客户端回填状态
            lastMessage.setLastMessageState(messageImpl.getMessageConfig().isHistoryEnabled() ? defaultState : V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL);
            // An explicit send flag decides the sending state. Without one, outgoing messages
            // count as succeeded and incoming ones get null.
            if (sendSuccess != null) {
                lastMessage.setSendingState(sendSuccess ? V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED : V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
            } else {
                lastMessage.setSendingState(messageImpl.getDirect() == MsgDirectionEnum.Out ? V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED : null);
            }
        }
        return lastMessage;
    }

    /**
     * Unlike parseLastMessage, the given status is applied whether or not history is enabled, and
     * an outgoing message keeps its real sending state.
     */
    public static LastMessageImpl buildLastMessage(IMMessageImpl imMessage, V2NIMLastMessageState status) {
        if (imMessage == null) {
            return null;
        }
        MessageImpl messageImpl = MessageConverter.toV2Message(imMessage);
        LastMessageImpl lastMessage = toLastMessage(messageImpl);
        if (lastMessage != null) {
            lastMessage.setLastMessageState(status);
            if (messageImpl.getDirect() == MsgDirectionEnum.Out) {
                lastMessage.setSendingState(messageImpl.getSendingState());
            }
        }
        return lastMessage;
    }

    /**
     * Always returns a non-null object for a non-null message, starting in the default state,
     * which callers then overwrite.
     */
    private static LastMessageImpl toLastMessage(MessageImpl message) {
        if (message == null) {
            return null;
        }
        LastMessageImpl build = new LastMessageImpl(V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT);
        if (message.getDirect() == MsgDirectionEnum.Out) {
            build.setSendingState(message.getSendingState());
        }
        build.setLastMessageUpdateEnabled(message.getMessageConfig().isLastMessageUpdateEnabled());
        // The reference uses the message's V1 server id, so other code compares last messages by
        // time and server id through this reference.
        MessageReferImpl messageRefer = new MessageReferImpl(
                message.getSenderId(),
                message.getReceiverId(),
                message.getMessageClientId(),
                message.getServerIdV1(),
                message.getConversationType(),
                message.getSessionId(),
                message.getCreateTime());
        build.setMessageRefer(messageRefer);
        build.setMessageType(message.getMessageType());
        build.setSubType(message.getSubType());
        build.setText(message.getText());
        build.setAttachment(message.getAttachment());
        build.setServerExtension(message.getServerExtension());
        build.setCallbackExtension(message.getCallbackExtension());
        build.setFromNick(message.getSessionKey());
        // Notifications and messages sent by the current account get an empty sender name. For
        // others, the name is the friend nick, then the session nick, then the session key.
        if (message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            build.setSenderName("");
        } else if (!Objects.equals(NimConfig.getAccount(), messageRefer.getSenderId())) {
            String senderName = FriendCache.getFriendNick(messageRefer.getSenderId());
            if (TextUtils.isEmpty(senderName)) {
                senderName = SessionManager.getInstance().getSessionNick(messageRefer.getSessionId(), messageRefer.getConversationTypeV1(), messageRefer.getSenderId());
            }
            if (TextUtils.isEmpty(senderName)) {
                senderName = message.getSessionKey();
            }
            build.setSenderName(senderName);
        } else {
            build.setSenderName("");
        }
        return build;
    }

    /**
     * Returns a revoked-state object for any non-empty input. If the JSON fails to parse, the
     * object has no reference, and the remote path then ignores it.
     */
    public static LastMessageImpl parseRevokedMessage(String msgPropertyStr, String conversationId) {
        if (TextUtils.isEmpty(msgPropertyStr)) {
            return null;
        }
        LastMessageImpl message = new LastMessageImpl(V2NIMLastMessageState.V2NIM_MESSAGE_STATE_REVOKED);
        try {
            JSONObject object = new JSONObject(msgPropertyStr);
            long createTime = object.optLong("14");
            int revokeType = object.optInt("1");
            String toAccount = object.optString("2");
            String accountId = object.optString("3");
            String text = object.optString("4");
            String serverExtension = object.optString("5");
            // Key 11 holds the server id as text. A missing or non-numeric value becomes 0.
            long serverId = parseLongOrZero(object.optString("11"));
            String clientId = object.optString("10");
            String revokeAccId = object.optString("16");
            // With no revoker given, the sender from key 3 counts as the revoker.
            if (TextUtils.isEmpty(revokeAccId)) {
                revokeAccId = accountId;
            }
            String callbackExtension = object.optString("22");
            // Conversation type and session id come from the conversationId argument, not from the
            // payload.
            MessageReferImpl messageRefer = new MessageReferImpl(
                    accountId,
                    toAccount,
                    clientId,
                    serverId,
                    V2NIMConversationIdUtil.conversationType(conversationId),
                    V2NIMConversationIdUtil.conversationTargetId(conversationId),
                    createTime);
            message.setMessageRefer(messageRefer);
            message.setMessageType(V2NIMMessageType.V2NIM_MESSAGE_TYPE_INVALID);
            message.setRevokeAccountId(revokeAccId);
            message.setRevokeType(V2NIMMessageRevokeType.typeOfValue(revokeType));
            message.setText(text);
            message.setServerExtension(serverExtension);
            message.setCallbackExtension(callbackExtension);
            // The name shown is the revoker's. Unlike toLastMessage, there is no session-key
            // fallback, so it may stay empty.
            if (!Objects.equals(NimConfig.getAccount(), revokeAccId)) {
                String senderName = FriendCache.getFriendNick(revokeAccId);
                if (TextUtils.isEmpty(senderName)) {
                    senderName = SessionManager.getInstance().getSessionNick(messageRefer.getSessionId(), messageRefer.getConversationTypeV1(), revokeAccId);
                }
                message.setSenderName(senderName);
            } else {
                message.setSenderName("");
            }
            NimLog.debug("V2NIMConversation", "getRevokeLastMessageFromProperty message = " + message);
        } catch (Throwable th) {
            NimLog.error("V2NIMConversation", "getRevokeLastMessageFromProperty error," + "propertyStr = " + msgPropertyStr, th);
        }
        return message;
    }

    /**
     * Returns null for an empty id or a conversation type with no V1 session type. Otherwise it
     * returns whatever the local message store gives as the latest session-updating message.
     */
    public static IMMessageImpl queryLatestMessage(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(conversationId);
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        SessionTypeEnum sessionTypeEnum = V2NIMConversationIdUtil.sessionTypeV1(conversationType);
        if (sessionTypeEnum == null) {
            return null;
        }
        IMMessageImpl message = MsgDBHelper.queryLatestSessionUpdateMessage(targetId, sessionTypeEnum.getValue());
        return message;
    }

    /**
     * Builds a local conversation around one message, marked client-filled. The sort order uses no
     * top offset because a new conversation is not stuck, and create and update times both equal
     * the message time.
     */
    public static ConversationImpl fromMessage(MessageImpl message) {
        if (message == null) {
            return null;
        }
        ConversationImpl conversation = new ConversationImpl();
        conversation.setConversationId(message.getConversationId());
        conversation.setType(message.getConversationType());
        LastMessageImpl lastMessage = toLastMessage(message);
        lastMessage.setLastMessageState(V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL);
        conversation.lastMessage = lastMessage;
        conversation.lastMessageState2 = V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL;
        conversation.lastMessageProperty = toPropertyJson(message, NimConfig.getAccount());
        conversation.setSortOrder(applyTopOffset(false, message.getCreateTime()));
        conversation.setCreateTime(message.getCreateTime());
        conversation.setUpdateTime(message.getCreateTime());
        conversation.setLocal(true);
        return conversation;
    }

    /**
     * Does nothing when the rebuilt last message and state equal the current one. The update time
     * comes from the server clock, not the message, and the sort order adds the top offset when
     * the conversation is stuck.
     */
    public void updateFromMessage(MessageImpl message, V2NIMLastMessageState status, ContentValues values) {
        if (message == null) {
            return;
        }
        LastMessageImpl lastMessageImpl = toLastMessage(message);
        lastMessageImpl.setLastMessageState(status);
        if (lastMessageImpl.equals(this.lastMessage)) {
            return;
        }
        this.lastMessage = lastMessageImpl;
        this.lastMessageState2 = status;
        this.lastMessageProperty = toPropertyJson(message, NimConfig.getAccount());
        this.updateTime = ServerTimeHelper.getServerTime();
        NimLog.debug("V2NIMConversation", "updateConversationByV2Message conversationId = " + this.conversationId + " updateTime = " + this.updateTime + "message.getCreateTime() = " + message.getCreateTime());
        setSortOrder(applyTopOffset(isStickTop(), message.getCreateTime()));
        if (values != null) {
            values.put("last_message", this.lastMessageProperty);
            values.put("sort_order", this.getSortOrder());
            values.put("last_message_status", status.getValue());
            values.put("update_time", this.updateTime);
        }
    }

    /**
     * Rebuilds from the newest stored message for the given id, which need not match
     * this.conversationId. If no message exists, the property and message become null while the
     * state is client-fill.
     */
    public void updateLastMessageById(String conversationId, ContentValues values) {
        IMMessageImpl message = queryLatestMessage(conversationId);
        this.lastMessageProperty = toPropertyJsonFromImpl(message, NimConfig.getAccount());
        this.lastMessage = buildLastMessage(message, V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL);
        this.lastMessageState2 = V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL;
        this.updateTime = ServerTimeHelper.getServerTime();
        if (values != null) {
            values.put("last_message", this.lastMessageProperty);
            values.put("last_message_status", V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL.getValue());
            values.put("update_time", this.updateTime);
        }
    }

    /**
     * Same as updateLastMessageById, but with a message the caller supplies; null leaves the
     * property and message null.
     */
    public void updateLastMessageFromImpl(IMMessageImpl imMessage, ContentValues values) {
        this.lastMessageProperty = toPropertyJsonFromImpl(imMessage, NimConfig.getAccount());
        this.lastMessage = buildLastMessage(imMessage, V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL);
        this.lastMessageState2 = V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL;
        this.updateTime = ServerTimeHelper.getServerTime();
        if (values != null) {
            values.put("last_message", this.lastMessageProperty);
            values.put("last_message_status", V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL.getValue());
            values.put("update_time", this.updateTime);
        }
    }

    /**
     * Stores the raw revoke payload and its parsed form, and always sets the state to revoked,
     * whatever the parser returned.
     */
    public void updateRevokedMessage(String conversationId, String property, ContentValues values) {
        this.lastMessageProperty = property;
        this.lastMessage = parseRevokedMessage(property, conversationId);
        this.lastMessageState2 = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_REVOKED;
        this.updateTime = ServerTimeHelper.getServerTime();
        if (values != null) {
            values.put("last_message", property);
            values.put("last_message_status", V2NIMLastMessageState.V2NIM_MESSAGE_STATE_REVOKED.getValue());
            values.put("update_time", this.updateTime);
        }
    }

    /**
     * Besides clearing the message, it resets the unread count and sets the read time to the same
     * server time as the update. That marks everything up to the clear as read.
     */
    public void clearLastMessage(ContentValues values) {
        this.lastMessageProperty = null;
        this.lastMessage = null;
        this.lastMessageState2 = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT;
        this.unreadCount = 0;
        this.updateTime = ServerTimeHelper.getServerTime();
        this.lastReadTime = this.updateTime;
        if (values != null) {
            values.put("last_message", (String) null);
            values.put("last_message_status", V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT.getValue());
            values.put("unread_count", 0);
            values.put("update_time", this.updateTime);
            values.put("last_read_time", this.lastReadTime);
        }
    }

    /**
     * For example, a create time of 1700 on a stuck conversation becomes 1000000000001700, while
     * an unstuck one stays 1700. This ranks stuck conversations above any unstuck ones with
     * smaller create times.
     */
    private static long applyTopOffset(boolean stickTop, long sortOrder) {
        return stickTop ? sortOrder + 1000000000000000L : sortOrder;
    }

    /**
     * Converts to the V2 model first, so both message types share one serializer.
     */
    private static String toPropertyJsonFromImpl(IMMessageImpl message, String accountId) {
        if (message == null) {
            return null;
        }
        return toPropertyJson(MessageConverter.toV2Message(message), accountId);
    }

    /**
     * Writes the numeric-keyed JSON that parseLastMessage reads back through
     * IMMessageImpl.fromProperty. Any exception, such as a null session id reaching equals, makes
     * the whole result null.
     */
    private static String toPropertyJson(MessageImpl message, String accountId) {
        if (message == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("0", message.getConversationTypeV1().getValue());
            jsonObject.put("1", message.getSessionId());
            jsonObject.put("2", message.getSenderId());
            jsonObject.put("4", message.getV1FromClientType());
            // The session flag is added only when the session id equals the given account id.
            if (message.getSessionId().equals(accountId)) {
                jsonObject.put("5", PushHelper.getSessionFlag());
            }
            String fromDeviceId = message.getRouteInfo();
            if (!TextUtils.isEmpty(fromDeviceId)) {
                jsonObject.put("6", fromDeviceId);
            }
            jsonObject.put("7", message.getCreateTime());
            jsonObject.put("8", message.getMessageTypeV1().getValue());
            String text = message.getText();
            if (!TextUtils.isEmpty(text)) {
                jsonObject.put("9", text);
            }
            String attachmentStr = message.getAttachmentText();
            if (!TextUtils.isEmpty(attachmentStr)) {
                jsonObject.put("10", attachmentStr);
            }
            jsonObject.put("11", message.getMessageClientId());
            jsonObject.put("12", message.getMessageServerId());
            String serverExtension = message.getServerExtension();
            if (!TextUtils.isEmpty(serverExtension)) {
                jsonObject.put("15", serverExtension);
            }
            if (message.getPushConfig().isPushEnabled()) {
                jsonObject.put("107", 1);
                if (!TextUtils.isEmpty(message.getPushConfig().getPushContent())) {
                    jsonObject.put("17", message.getPushConfig().getPushContent());
                }
                if (!TextUtils.isEmpty(message.getPushConfig().getPushPayload())) {
                    jsonObject.put("16", message.getPushConfig().getPushPayload());
                }
                jsonObject.put("110", message.getPushConfig().isPushNickEnabled() ? 1 : 0);
            } else {
                jsonObject.put("107", 0);
            }
            jsonObject.put("20", message.getPushConfig().isForcePush() ? 1 : 0);
            if (!TextUtils.isEmpty(message.getPushConfig().getForcePushContent())) {
                jsonObject.put("19", message.getPushConfig().getForcePushContent());
            }
            List<String> pushAccountIds = message.getPushConfig().getForcePushAccountIds();
            // A null account list is stored as a fixed marker string rather than an empty join.
            String accountIds = pushAccountIds == null ? "#%@all@%#" : SessionConverter.joinAccountIds(pushAccountIds);
            jsonObject.put("18", accountIds);
            if (message.getAntispamConfig() != null) {
                if (message.getAntispamConfig().isAntispamEnabled()) {
                    jsonObject.put("25", 1);
                    if (!TextUtils.isEmpty(message.getAntispamConfig().getAntispamCustomMessage())) {
                        jsonObject.put("21", 1);
                        jsonObject.put("22", message.getAntispamConfig().getAntispamCustomMessage());
                    } else {
                        jsonObject.put("21", 0);
                    }
                    if (!TextUtils.isEmpty(message.getAntispamConfig().getAntispamBusinessId())) {
                        jsonObject.put("23", message.getAntispamConfig().getAntispamBusinessId());
                    }
                } else {
                    jsonObject.put("25", 0);
                }
                // Reached only inside the non-null branch above, so the cheating value is written
                // whenever an antispam config exists.
                if (message.getAntispamConfig() != null) {
                    jsonObject.put("42", message.getAntispamConfig().getAntispamCheating());
                }
                jsonObject.put("44", message.getAntispamConfig().getAntispamExtension());
            }
            jsonObject.put("106", message.isBlocked() ? 1 : 0);
            jsonObject.put("109", message.getMessageConfig().isUnreadEnabled() ? 1 : 0);
            jsonObject.put("28", message.getMessageConfig().isLastMessageUpdateEnabled() ? 1 : 0);
            V2NIMMessageRefer threadReply = message.getThreadReply();
            if (threadReply != null) {
                jsonObject.put("29", threadReply.getSenderId());
                jsonObject.put("30", threadReply.getReceiverId());
                jsonObject.put("31", threadReply.getCreateTime());
                jsonObject.put("32", threadReply.getMessageServerId());
                jsonObject.put("33", threadReply.getMessageClientId());
            }
            V2NIMMessageRefer threadRoot = message.getThreadRoot();
            if (threadRoot != null) {
                jsonObject.put("34", threadRoot.getSenderId());
                jsonObject.put("35", threadRoot.getReceiverId());
                jsonObject.put("36", threadRoot.getCreateTime());
                jsonObject.put("37", threadRoot.getMessageServerId());
                jsonObject.put("38", threadRoot.getMessageClientId());
            }
            jsonObject.put("39", message.isDeleted() ? 1 : 0);
            String callbackExtension = message.getCallbackExtension();
            if (!TextUtils.isEmpty(callbackExtension)) {
                jsonObject.put("40", callbackExtension);
            }
            int subType = message.getSubType();
            if (subType > 0) {
                jsonObject.put("41", subType);
            }
            String env = message.getEnv();
            if (!TextUtils.isEmpty(env)) {
                jsonObject.put("43", env);
            }
            TimeConsumingStatistics timeStatistics = message.getTimeConsumingStatistics();
            if (timeStatistics != null) {
                jsonObject.put("46", timeStatistics.toJson().toString());
            }
            V2NIMMessageRobotConfig robotConfig = message.getRobotConfig();
            if (robotConfig != null) {
                jsonObject.put("47", robotConfig.getFunction());
                jsonObject.put("48", robotConfig.getTopic());
                jsonObject.put("49", robotConfig.getCustomContent());
                jsonObject.put("50", robotConfig.getAccountId());
            }
            // Only outgoing messages carry the send flag, and parseLastMessage removes it again
            // before reading the numeric keys.
            if (message.getDirect() == MsgDirectionEnum.Out) {
                boolean status = message.getSendingState() == V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED;
                jsonObject.put("last_message_send_status", status);
            }
        } catch (Throwable th) {
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * Returns null for null, empty or non-numeric keys, so parseLastMessage skips them instead of
     * failing.
     */
    private static Integer parseIntOrNull(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric text, so a missing server id becomes 0 in the
     * revoke reference.
     */
    private static long parseLongOrZero(String s) {
        if (s == null || s.isEmpty()) return 0L;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
