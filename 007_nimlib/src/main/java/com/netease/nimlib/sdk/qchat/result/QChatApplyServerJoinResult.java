/*
 * Holds the member information produced when a user applies to join a server. The constructor
 * takes the implementation type, but the field and getter expose it only as the
 * QChatInviteApplyServerMemberInfo interface.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.qchat.model.QChatInviteApplyMemberInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyServerMemberInfo;

import java.io.Serializable;

/**
 * 申请加入服务器结果
 */
public class QChatApplyServerJoinResult implements Serializable {

    private QChatInviteApplyServerMemberInfo applyServerMemberInfo;

    /**
     * Accepting QChatInviteApplyMemberInfoImpl restricts construction to that class; it must be a
     * subtype of the interface for this assignment to compile.
     */
    public QChatApplyServerJoinResult(QChatInviteApplyMemberInfoImpl applyServerMemberInfo) {
        this.applyServerMemberInfo = applyServerMemberInfo;
    }

    /**
     * 邀请申请服务器信息
     *
     * @return {@link QChatInviteApplyServerMemberInfo}
     */
    public QChatInviteApplyServerMemberInfo getApplyServerMemberInfo() {
        return applyServerMemberInfo;
    }

    @Override
    public String toString() {
        return "QChatApplyServerMembersResult{" +
                "applyServerMemberInfo=" + applyServerMemberInfo +
                '}';
    }
}
