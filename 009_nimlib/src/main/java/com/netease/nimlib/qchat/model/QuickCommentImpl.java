/*
 * Holds one quick-comment event, filled field by field through setters and read through the
 * interface's getters. The fields are boxed, so each getter returns null until its setter has been
 * called. Several setter names differ from the field they set; each setter's comment below names
 * the field it fills.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatQuickCommentOperateType;
import com.netease.nimlib.sdk.qchat.model.QChatQuickComment;

/**
 * A quick comment added to or removed from a message, as a system notification tells of it:
 * where (server, channel), on which message (its sender, server id and time), which comment, and
 * who did it.
 */
public class QuickCommentImpl implements QChatQuickComment {

    private Long serverId;

    private Long channelId;

    private String msgSenderAccid;

    private Long msgIdServer;

    private Long msgTime;

    private Integer type;

    private String opeAccid;

    private QChatQuickCommentOperateType operateType;

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    /**
     * Stores the account that sent the message, which getMsgSenderAccid returns.
     */
    public void setMessageId(String msgSenderAccid) {
        this.msgSenderAccid = msgSenderAccid;
    }

    /**
     * Stores the message's server id, which getMsgIdServer returns.
     */
    public void setQuickCommentId(long msgIdServer) {
        this.msgIdServer = msgIdServer;
    }

    /**
     * Stores the message's time, which getMsgTime returns.
     */
    public void setReplyMessageId(long msgTime) {
        this.msgTime = msgTime;
    }

    /**
     * Stores the comment's type code, which getType returns.
     */
    public void setEmojiCode(int type) {
        this.type = type;
    }

    /**
     * Stores the account that added or removed the comment, which getOpeAccid returns.
     */
    public void setAccount(String opeAccid) {
        this.opeAccid = opeAccid;
    }

    public void setOperateType(QChatQuickCommentOperateType operateType) {
        this.operateType = operateType;
    }

    @Override
    public Long getServerId() {
        return serverId;
    }

    @Override
    public Long getChannelId() {
        return channelId;
    }

    @Override
    public String getMsgSenderAccid() {
        return msgSenderAccid;
    }

    @Override
    public Long getMsgIdServer() {
        return msgIdServer;
    }

    @Override
    public Long getMsgTime() {
        return msgTime;
    }

    @Override
    public Integer getType() {
        return type;
    }

    @Override
    public String getOpeAccid() {
        return opeAccid;
    }

    @Override
    public QChatQuickCommentOperateType getOperateType() {
        return operateType;
    }
}
