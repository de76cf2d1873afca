/*
 * Carries one system message as plain fields with getters and setters, and no setter checks or
 * converts its argument. The JSON text in attach and the parsed attachObject are stored side by
 * side but set separately, so whoever fills one must keep the other in step.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

import java.io.Serializable;

/**
 * A system message kept in the message database: a request (a friend addition, a team application
 * or invitation) from another account, with its status. The attachment's object is read from its
 * JSON by type (see SessionConverter.convertSystemMessages).
 */
public class SystemMessage implements Serializable {

    /**
     * Only setMessageId assigns this, so it stays 0 until then.
     */
    private long messageId;
    private String messageServerId;
    /**
     * Stays null until it is set, and SystemMessageType.typeOfValue also gives null for a value it
     * does not know.
     */
    private SystemMessageType type;
    private String targetId;
    private String fromAccount;
    private long time;
    /**
     * A new message starts as init, a request not yet handled, and with unread true below.
     */
    private SystemMessageStatus status = SystemMessageStatus.init;
    private String content;
    /**
     * The raw attachment JSON as received; no code here parses it.
     */
    private String attach;
    /**
     * Java serialization writes this field with the rest, so any object stored here must itself be
     * Serializable when the message is serialized.
     */
    private Object attachObject;
    private boolean unread = true;
    private String customInfo;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getMessageServerId() {
        return messageServerId;
    }

    public void setMessageServerId(String messageServerId) {
        this.messageServerId = messageServerId;
    }

    public SystemMessageType getType() {
        return type;
    }

    public void setType(SystemMessageType type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public SystemMessageStatus getStatus() {
        return status;
    }

    public void setStatus(SystemMessageStatus status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public Object getAttachObject() {
        return attachObject;
    }

    public void setAttachObject(Object attachObject) {
        this.attachObject = attachObject;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The server extension the sender gave the notification. */
    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }
}
