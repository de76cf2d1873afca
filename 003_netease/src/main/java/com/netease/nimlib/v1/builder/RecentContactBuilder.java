/*
 * Builds a recent-contact record from chained setters. build constructs a RecentContactImpl from
 * the contact id and session type, then copies every other field through setters. Two fields are
 * copied only when set: the attachment string, which is tracked by a flag, and the extension,
 * which is held either as a raw string or as a map, with only one kept at a time.
 */
package com.netease.nimlib.v1.builder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.session.RecentContactImpl;

import java.util.Map;

@Deprecated
public final class RecentContactBuilder {
    private String contactId;
    private String fromAccount;
    private String recentMessageId;
    private int unreadCount;
    private MsgStatusEnum msgStatus;
    private SessionTypeEnum sessionType;
    private String content;
    private long time;
    private long tag;
    private String attachStr;
    /**
     * Tells an attachment explicitly set to null apart from one never set; only the first makes
     * build call setAttachStr.
     */
    private boolean hasAttachStr;
    private int typeOfMsg;
    private String extensionStr;
    private java.util.Map<String, Object> extension;
    private long updateTime;
    private long createTime;
    private long sortOrder;
    private boolean newCreate;

    private RecentContactBuilder() {
        super();
    }

    public static RecentContactBuilder builder() {
        return new RecentContactBuilder();
    }

    public RecentContactBuilder contactId(String contactId) {
        this.contactId = contactId;
        return this;
    }

    public RecentContactBuilder fromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
        return this;
    }

    public RecentContactBuilder recentMessageId(String recentMessageId) {
        this.recentMessageId = recentMessageId;
        return this;
    }

    public RecentContactBuilder unreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        return this;
    }

    public RecentContactBuilder msgStatus(MsgStatusEnum msgStatus) {
        this.msgStatus = msgStatus;
        return this;
    }

    public RecentContactBuilder sessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
        return this;
    }

    public RecentContactBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RecentContactBuilder time(long time) {
        this.time = time;
        return this;
    }

    public RecentContactBuilder tag(long tag) {
        this.tag = tag;
        return this;
    }

    public RecentContactBuilder attachStr(String attachStr) {
        this.attachStr = attachStr;
        // The flag is set even for a null argument, so attachStr(null) clears the record's
        // attachment rather than leaving it alone.
        this.hasAttachStr = true;
        return this;
    }

    public RecentContactBuilder attachment(MsgAttachment attachment) {
        // A null attachment is stored as a null string and still counts as set.
        this.attachStr = attachment == null ? null : attachment.toJson(false);
        this.hasAttachStr = true;
        return this;
    }

    public RecentContactBuilder typeOfMsg(int typeOfMsg) {
        this.typeOfMsg = typeOfMsg;
        return this;
    }

    public RecentContactBuilder msgType(MsgTypeEnum mte) {
        // A null enum is ignored and keeps whatever type was set earlier, unlike typeOfMsg, which
        // always overwrites.
        if (mte != null) {
            this.typeOfMsg = mte.getValue();
        }
        return this;
    }

    public RecentContactBuilder extensionStr(String extensionStr) {
        this.extensionStr = extensionStr;
        // The two extension forms exclude each other, so the last call wins: extension(map)
        // followed by extensionStr("x") leaves only "x".
        this.extension = null;
        return this;
    }

    public RecentContactBuilder extension(Map<String, Object> extension) {
        this.extension = extension;
        this.extensionStr = null;
        return this;
    }

    public RecentContactBuilder updateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public RecentContactBuilder createTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public RecentContactBuilder sortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    public RecentContactBuilder newCreate(boolean newCreate) {
        this.newCreate = newCreate;
        return this;
    }

    public RecentContact build() {
        // contactId and sessionType go in unchecked, so null values reach the constructor as they
        // are.
        RecentContactImpl contact = new RecentContactImpl(contactId, sessionType);

        // The record takes each field under its own setter; the id and session type are its
        // constructor's.
        contact.setFromAccount(fromAccount);
        contact.setRecentMessageId(recentMessageId);
        contact.setUnreadCount(unreadCount);
        contact.setMsgStatus(msgStatus);
        contact.setContent(content);
        contact.setTime(time);
        contact.setTag(tag);
        // An unset type is 0 and is still passed through typeOfValue, so the record's type is
        // always overwritten here.
        contact.setMsgType(MsgTypeEnum.typeOfValue(typeOfMsg));
        if (this.hasAttachStr) {
            contact.setAttachStr(attachStr);
        }
        // The raw string is checked first and goes to setLocalExtension. With both null, as after
        // extensionStr(null), the record's extension is left untouched.
        if (this.extensionStr != null) {
            contact.setLocalExtension(extensionStr);
        } else if (this.extension != null) {
            contact.setExtension(extension);
        }
        contact.setUpdateTime(updateTime);
        contact.setCreateTime(createTime);
        contact.setSortOrder(sortOrder);
        contact.setNewCreate(newCreate);

        return contact;
    }
}
