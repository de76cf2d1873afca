/*
 * Holds the mutable, serializable state of one message: session id, text, transfer status,
 * attachment status, a deleted flag and the quick-comment update time. Plain getters and setters
 * read and write these fields with no checks, apart from the attachment status getter, which turns
 * null into a default. A protected helper finds the other party of a conversation from two account
 * ids and a target.
 */
package com.netease.nimlib.v2.impl.message;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.io.Serializable;

/**
 * 消息状态类
 */
public class MessageState implements Serializable {

    private java.lang.String sessionId; // 会话ID
    /**
     * Text is read and written only through getText2 and setText2.
     */
    private java.lang.String text;

    /**
     * 消息传输的状态 {@link com.netease.nimlib.sdk.msg.constant.MsgStatusEnum}
     */
    private MsgStatusEnum status;
    /**
     * 附件状态 {@link com.netease.nimlib.sdk.msg.constant.AttachStatusEnum}
     * 为空时按 {@link com.netease.nimlib.sdk.msg.constant.AttachStatusEnum#def} 处理
     */
    private AttachStatusEnum attachStatus;
    /**
     * 消息是否已删除
     */
    private boolean deleted = false;
    /**
     * Stays at 0 until setQuickCommentUpdateTime is called.
     */
    private long quickCommentUpdateTime;

    public java.lang.String getSessionId() {
        return sessionId;
    }

    public void setSessionId(java.lang.String sessionId) {
        this.sessionId = sessionId;
    }

    public void setText2(java.lang.String text2) {
        text = text2;
    }

    public java.lang.String getText2() {
        return text;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public AttachStatusEnum getAttachStatus() {
        // Callers never get null here: an unset or cleared status reads as AttachStatusEnum.def.
        return attachStatus == null ? AttachStatusEnum.def : attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getQuickCommentUpdateTime() {
        return quickCommentUpdateTime;
    }

    public void setQuickCommentUpdateTime(long quickCommentUpdateTime) {
        this.quickCommentUpdateTime = quickCommentUpdateTime;
    }

    /**
     * 设置反垃圾结果
     */
    public void setYidunAntiSpamRes(String res) {

    }

    /**
     * P2P 会话中返回 target 的对端账号（target 不是两者之一时返回 null），其他会话类型返回 accountB
     */
    protected String resolveConversationTarget(V2NIMConversationType type, String accountA, String accountB, String target) {
        // A null or empty target gives null for every conversation type.
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        // Only P2P looks at the target; for example, with accounts "a" and "b" and target "a" the
        // result is "b", and target "c" gives null.
        if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            if (target.equals(accountA) || target.equals(accountB)) {
                // target is non-null here, so equals is safe even when accountA or accountB is
                // null.
                return TextUtils.equals(target, accountA) ? accountB : accountA;
            }
            return null;
        } else {
            // Any non-P2P type returns accountB unchanged, whatever non-empty target was given.
            return accountB;
        }
    }
}
