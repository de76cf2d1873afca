/*
 * Carries the result of a request to join a server: one member-info object, taken by the
 * constructor and returned unchanged by the getter, with no copying or checks.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.qchat.model.QChatInviteApplyMemberInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyServerMemberInfo;

import java.io.Serializable;

/**
 * 申请加入超级群服务器对象
 */
public class QChatApplyServerJoinResult implements Serializable {

    private QChatInviteApplyServerMemberInfo applyServerMemberInfo;

    /**
     * The parameter is the implementation type, so only callers holding one can build this result;
     * it is stored under the interface type, and a null argument is kept as null.
     */
    public QChatApplyServerJoinResult(QChatInviteApplyMemberInfoImpl applyServerMemberInfo) {
        this.applyServerMemberInfo = applyServerMemberInfo;
    }

    /**
     * 申请加入的云信超级群服务器成员信息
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
