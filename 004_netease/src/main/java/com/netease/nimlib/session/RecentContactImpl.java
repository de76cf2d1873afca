/*
 * Holds one conversation's entry in the recent list. The conversation id and session type are
 * fixed at construction. The entry keeps a copy of the last message's sender, id, type, status,
 * content, attachment text and time. It also holds bookkeeping values: unread count, tag, local
 * extension JSON, sort order, create and update times, and a new-session flag. setLastMessage
 * fills the last-message fields from a message, and setFields sets them all at once together with
 * the unread count. getAttachment keeps no parsed attachment; it rebuilds one from the attachment
 * text and message type on each call.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * A conversation of the recent list, as the lstmsg table holds it: the last message's summary
 * and the count of messages received and not read.
 */
public class RecentContactImpl implements RecentContact {

    /**
     * Together with sessionType this names the conversation; neither has a setter, so both keep
     * the values the constructor gave them.
     */
    private String contactId;

    private SessionTypeEnum sessionType;

    private String fromAccount;

    private String recentMessageId;

    private MsgTypeEnum msgType;

    private MsgStatusEnum msgStatus;

    private String content;

    private String attachStr;

    private long time;

    private int unreadCount;

    private long tag;

    /**
     * The local extension, as JSON.
     */
    private String localExtension;

    private long sortOrder;

    private long createTime;

    private long updateTime;

    private boolean newCreate;

    /**
     * Every other field starts at its Java default, so a new entry has time 0, unread count 0,
     * null last-message fields and isNew false until something sets them.
     */
    public RecentContactImpl(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    /**
     * The last message of the conversation stands for it in the list.
     */
    public void setLastMessage(IMMessageImpl msg) {
        // Only the seven last-message fields change here; the unread count, tag, extension, sort
        // order and timestamps keep their values, so callers must adjust the count themselves.
        fromAccount = msg.getFromAccount();
        recentMessageId = msg.getUuid();
        msgType = msg.getMsgType();
        msgStatus = msg.getStatus();
        content = msg.getContent();
        attachStr = msg.getAttachStr();
        time = msg.getTime();
    }

    /**
     * Unlike setLastMessage, this takes the values one by one and also sets the unread count; it
     * is package-private, so only classes of this package can fill an entry this way.
     */
    void setFields(String fromAccount, String recentMessageId, MsgTypeEnum msgType, MsgStatusEnum msgStatus,
                   String content, String attachStr, long time, int unreadCount) {
        this.fromAccount = fromAccount;
        this.recentMessageId = recentMessageId;
        this.msgType = msgType;
        this.msgStatus = msgStatus;
        this.content = content;
        this.attachStr = attachStr;
        this.time = time;
        this.unreadCount = unreadCount;
    }

    String getAttachStr() {
        return attachStr;
    }

    public void setAttachStr(String attachStr) {
        this.attachStr = attachStr;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    @Override
    public String getContent() {
        return content;
    }

    /**
     * Read from the last message's attachment text, the same way the message reads it.
     */
    @Override
    public MsgAttachment getAttachment() {
        // With no attachment text there is nothing to parse, so null is returned without building
        // a message.
        if (attachStr == null) {
            return null;
        }
        // A new message is built on each call and given the stored type before the text, so its
        // own getAttachment sees the same type the last message had.
        IMMessageImpl msg = new IMMessageImpl();
        msg.setMsgType(msgType);
        msg.setAttachStr(attachStr);
        return msg.getAttachment();
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setRecentMessageId(String recentMessageId) {
        this.recentMessageId = recentMessageId;
    }

    public void setMsgType(MsgTypeEnum msgType) {
        this.msgType = msgType;
    }

    public void setMsgStatus(MsgStatusEnum msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public String getLocalExtension() {
        return localExtension;
    }

    public void setLocalExtension(String localExtension) {
        this.localExtension = localExtension;
    }

    /**
     * Replaces any earlier localExtension with the map's JSON text from IMMessageImpl.toJson;
     * getLocalExtension then returns that text, not the map.
     */
    public void setExtension(java.util.Map<String, Object> extension) {
        this.localExtension = IMMessageImpl.toJson(extension);
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Whether the session was created by the message that made this record.
     */
    public void setNewCreate(boolean newCreate) {
        this.newCreate = newCreate;
    }

    /**
     * Returns the flag from setNewCreate, or false when it was never set.
     */
    public boolean isNew() {
        return newCreate;
    }
}
