/*
 * Holds a main message packet with the packets of the message it replies to, its thread root and
 * its quick-comment detail. The reply and thread ids are read from the main packet, and
 * setReplyPacket and setThreadPacket only accept a packet whose own key 13 equals that id, so the
 * main packet must be set first. findPacket maps an id back to a stored packet. The
 * QChatMessageCache getters convert packets on each call.
 */
package com.netease.nimlib.qchat.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.model.QChatMessageQuickCommentDetailImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQuickCommentDetail;
import com.netease.nimlib.util.StringUtils;

import java.util.Objects;

public class MessagePacketCache implements QChatMessageCache {

    /**
     * Keys 13, 30 and 26 of this packet give the ids that every other lookup compares against.
     */
    private SparseValueMap messagePacket;
    private SparseValueMap threadPacket;
    private SparseValueMap replyPacket;
    private SparseValueMap quickCommentPacket;

    public MessagePacketCache(@NonNull SparseValueMap messagePacket, SparseValueMap threadPacket, SparseValueMap replyPacket, SparseValueMap quickCommentPacket) {
        this.messagePacket = messagePacket;
        this.threadPacket = threadPacket;
        this.replyPacket = replyPacket;
        this.quickCommentPacket = quickCommentPacket;
    }

    @Nullable
    public String getMessageId() {
        return messagePacket.getString(13);
    }

    @Nullable
    public String getThreadId() {
        return messagePacket.getString(30);
    }

    @Nullable
    public String getReplyId() {
        return messagePacket.getString(26);
    }

    /**
     * Tries the main id, then the reply id, then the thread id, and returns the packet for the
     * first match, even if that packet is null. Because Objects.equals is used, a null messageId
     * matches the first of those ids that is absent.
     */
    @Nullable
    public SparseValueMap findPacket(String messageId) {
        if (Objects.equals(messageId, getMessageId())) {
            return messagePacket;
        }
        if (Objects.equals(messageId, getReplyId())) {
            return replyPacket;
        }
        if (Objects.equals(messageId, getThreadId())) {
            return threadPacket;
        }
        return null;
    }

    /**
     * Null is refused and keeps the current packet. The new packet is not checked against the old
     * ids, so later reply and thread checks use its keys.
     */
    public boolean setMessagePacket(SparseValueMap messagePacket) {
        if (messagePacket == null) {
            return false;
        }
        this.messagePacket = messagePacket;
        return true;
    }

    /**
     * Accepts only when the main packet has a non-empty reply id and the new packet's key 13
     * equals it. For example, reply id "x" with a packet whose key 13 is "x" returns true; any
     * refusal keeps the old packet.
     */
    public boolean setReplyPacket(SparseValueMap replyPacket) {
        if (replyPacket == null) {
            return false;
        }
        String replyId = getReplyId();
        if (StringUtils.isEmpty(replyId)) {
            return false;
        }
        if (!Objects.equals(replyPacket.getString(13), replyId)) {
            return false;
        }
        this.replyPacket = replyPacket;
        return true;
    }

    /**
     * Same check as setReplyPacket, against the thread id.
     */
    public boolean setThreadPacket(SparseValueMap threadPacket) {
        if (threadPacket == null) {
            return false;
        }
        String threadId = this.getThreadId();
        if (StringUtils.isEmpty(threadId)) {
            return false;
        }
        if (!Objects.equals(threadPacket.getString(13), threadId)) {
            return false;
        }
        this.threadPacket = threadPacket;
        return true;
    }

    /**
     * Unlike the other setters, null is accepted and clears the detail.
     */
    public void setQuickCommentPacket(@Nullable SparseValueMap quickCommentPacket) {
        this.quickCommentPacket = quickCommentPacket;
    }

    /**
     * True when the main packet names a reply id but getReplyMessage yields null.
     */
    public boolean hasUnresolvedReply() {
        return this.getReplyMessage() == null &&
                StringUtils.isNotEmpty(this.getReplyId());
    }

    public boolean hasUnresolvedThread() {
        return this.getThreadMessage() == null &&
                StringUtils.isNotEmpty(this.getThreadId());
    }

    @Nullable
    public SparseValueMap getMessagePacket() {
        return messagePacket;
    }

    @Nullable
    public SparseValueMap getThreadPacket() {
        return threadPacket;
    }

    @Nullable
    public SparseValueMap getReplyPacket() {
        return replyPacket;
    }

    @Nullable
    public SparseValueMap getQuickCommentPacket() {
        return quickCommentPacket;
    }

    /**
     * Converted from the packet on every call rather than cached.
     */
    @Override
    public QChatMessage getMessage() {
        return messagePacket == null ? null : QChatMessageImpl.fromProperty(messagePacket);
    }

    @Override
    public QChatMessage getReplyMessage() {
        return replyPacket == null ? null : QChatMessageImpl.fromProperty(replyPacket);
    }

    @Override
    public QChatMessage getThreadMessage() {
        return threadPacket == null ? null : QChatMessageImpl.fromProperty(threadPacket);
    }

    @Override
    public QChatMessageQuickCommentDetail getMessageQuickCommentDetail() {
        return quickCommentPacket == null ? null : QChatMessageQuickCommentDetailImpl.fromProperty(quickCommentPacket);
    }
}
