/*
 * Holds per-message state as plain serializable fields, each with a getter and setter: session id,
 * direction, a status error code, attachment text, message status, attachment status, the
 * force-push flag and the quick-comment update time. Setters store whatever they are given, nulls
 * included, with no validation. Attachment status is the one read that substitutes a default when
 * the field is null.
 */
package com.netease.nimlib.v2.message.core;

import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.io.Serializable;

public class MessageInfo implements Serializable {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    private MsgDirectionEnum direct;

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    /**
     * Starts at 1 rather than the int default of 0, so an instance that was never given an error
     * code reports 1.
     */
    private int errorCode = 1;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    private String attachmentText;

    public void setAttachmentText(String attachmentText) {
        this.attachmentText = attachmentText;
    }

    public String getAttachmentText() {
        return attachmentText;
    }

    private MsgStatusEnum status;

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    /**
     * This field may stay null. The getter below returns AttachStatusEnum.def in that case, so
     * callers of getAttachStatus never receive null.
     */
    private AttachStatusEnum attachStatus;

    public AttachStatusEnum getAttachStatus() {
        return attachStatus == null ? AttachStatusEnum.def : attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    public void setYidunAntiSpamRes(String yidunAntiSpamRes) {

    }

    private boolean forcePush = false;
    public boolean isForcePush(){
        return forcePush;
    }

    public void setForcePush(boolean forcePush) {
        this.forcePush = forcePush;
    }

    // 更新每条快捷评论的时间戳，默认是0
    private long quickCommentUpdateTime;

    public long getQuickCommentUpdateTime() {
        return quickCommentUpdateTime;
    }

    public void setQuickCommentUpdateTime(long quickCommentUpdateTime) {
        this.quickCommentUpdateTime = quickCommentUpdateTime;
    }
}
