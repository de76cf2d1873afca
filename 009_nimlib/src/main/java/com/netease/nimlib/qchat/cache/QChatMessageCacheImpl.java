/*
 * Holds one cached message as raw Property objects: the message itself, plus optional thread,
 * reply and quick-comment bodies. These are turned into SDK objects only when a getter asks for
 * them. The reply and thread ids are read from the message's tags 26 and 30. The reply and thread
 * setters accept a body only when its tag 13 uuid equals that id, which keeps each linked body
 * matched to the message that points at it. isReplyMissing and isThreadMissing report an id with
 * no body yet, the same state that QChatMessageDBHelper's missed-uuid queries find in stored rows.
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

public class QChatMessageCacheImpl implements QChatMessageCache {

    /** 信息体 */
    private SparseValueMap message;
    /** 话题信息体 */
    private SparseValueMap threadProperty;
    /** 回复信息体 */
    private SparseValueMap replyProperty;
    /** 快捷评论 */
    private SparseValueMap quickCommentProperty;

    /**
     * message must not be null: the id getters dereference it without checks, and
     * setMessageProperty refuses null.
     */
    public QChatMessageCacheImpl(@NonNull SparseValueMap message, SparseValueMap threadProperty, SparseValueMap replyProperty, SparseValueMap quickCommentProperty) {
        this.message = message;
        this.threadProperty = threadProperty;
        this.replyProperty = replyProperty;
        this.quickCommentProperty = quickCommentProperty;
    }

    public @Nullable String getMessageUuid() {
        return message.getString(13);
    }

    public @Nullable String getThreadId() {
        return message.getString(30);
    }

    public @Nullable String getReplyId() {
        return message.getString(26);
    }

    /**
     * The message uuid is checked first, then the reply id, then the thread id. Passing the reply
     * id returns replyProperty, which may still be null. A null uuid returns message when the
     * message has no uuid.
     */
    public @Nullable SparseValueMap getPropertyByUuid(String uuid) {
        if (Objects.equals(uuid, getMessageUuid())) {
            return message;
        } else if (Objects.equals(uuid, getReplyId())) {
            return replyProperty;
        } else if (Objects.equals(uuid, getThreadId())) {
            return threadProperty;
        }
        return null;
    }

    public boolean setMessageProperty(SparseValueMap p) {
        if (p == null) {
            return false;
        }

        message = p;
        return true;
    }

    /**
     * Example: the message's reply id is r1 and p carries uuid r2, so this returns false and the
     * current body is kept. It also refuses when the message has no reply id.
     */
    public boolean setReplyProperty(SparseValueMap p) {
        if (p == null) {
            return false;
        }

        String replyId = getReplyId();
        if (StringUtils.isEmpty(replyId)) {
            return false;
        }

        if (!Objects.equals(p.getString(13), replyId)) {
            return false;
        }

        replyProperty = p;
        return true;
    }

    /**
     * Same rule as setReplyProperty: the body's tag 13 uuid must equal a non-empty thread id.
     */
    public boolean setThreadProperty(SparseValueMap p) {
        if (p == null) {
            return false;
        }

        String threadId = getThreadId();
        if (StringUtils.isEmpty(threadId)) {
            return false;
        }

        if (!Objects.equals(p.getString(13), threadId)) {
            return false;
        }

        threadProperty = p;
        return true;
    }

    /**
     * Unlike the other setters there is no check, and passing null clears the comment body.
     */
    public void setQuickCommentProperty(@Nullable SparseValueMap quickCommentProperty) {
        this.quickCommentProperty = quickCommentProperty;
    }

    /**
     * Builds a full QChatMessage from replyProperty only to test it for null. Returns true only
     * when the body is absent and the reply id is non-empty.
     */
    public boolean isReplyMissing() {
        return getReplyMessage() == null && StringUtils.isNotEmpty(getReplyId());
    }

    public boolean isThreadMissing() {
        return getThreadMessage() == null && StringUtils.isNotEmpty(getThreadId());
    }


    public @Nullable SparseValueMap getMessageProperty() {
        return message;
    }

    public @Nullable SparseValueMap getThreadProperty() {
        return threadProperty;
    }

    public @Nullable SparseValueMap getReplyProperty() {
        return replyProperty;
    }

    public @Nullable SparseValueMap getQuickCommentProperty() {
        return quickCommentProperty;
    }


    /**
     * Converts on each call. A null message gives null rather than throwing.
     */
    @Override
    public QChatMessage getMessage() {
        return message == null ? null : QChatMessageImpl.fromProperty(message);
    }

    @Override
    public QChatMessage getReplyMessage() {
        return replyProperty == null ? null : QChatMessageImpl.fromProperty(replyProperty);
    }

    @Override
    public QChatMessage getThreadMessage() {
        return threadProperty == null ? null : QChatMessageImpl.fromProperty(threadProperty);
    }

    @Override
    public QChatMessageQuickCommentDetail getMessageQuickCommentDetail() {
        // Converts on each call through QChatQuickCommentDetailConverter, and returns null when no
        // quick-comment body is held.
        return quickCommentProperty == null ? null : QChatMessageQuickCommentDetailImpl.fromProperty(quickCommentProperty);
    }

}
