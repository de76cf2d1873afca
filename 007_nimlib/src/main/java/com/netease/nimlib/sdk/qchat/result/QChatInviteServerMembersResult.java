/*
 * Reports the outcome of inviting accounts to a server: accounts that failed, accounts that were
 * banned, and the invite record. Both account lists are copied into fresh ArrayLists so they are
 * never null, while the invite record is kept by reference.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.qchat.model.QChatInviteApplyServerMemberInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyServerMemberInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请用户加入圈子返回数据
 */
public class QChatInviteServerMembersResult implements Serializable {
    /**
     * 邀请失败用户列表
     */
    private final List<String> failedAccids;
    /**
     * 黑名单用户列表
     */
    private List<String> bannedAccids;
    /**
     * 邀请记录
     */
    private QChatInviteApplyServerMemberInfo inviteServerMemberInfo;

    /**
     * The record parameter is declared as the implementation class but is stored and returned
     * through the QChatInviteApplyServerMemberInfo interface type.
     */
    public QChatInviteServerMembersResult(List<String> failed, List<String> banned, QChatInviteApplyServerMemberInfoImpl inviteServerMemberInfo) {
        if (failed != null) {
            // Copying separates this list from the caller's. A null argument becomes an empty list
            // with initial capacity zero.
            this.failedAccids = new ArrayList<>(failed);
        } else {
            this.failedAccids = new ArrayList<>(0);
        }
        if (banned != null) {
            // The same null-to-empty rule applies to banned accounts, so getBannedAccids never
            // returns null.
            this.bannedAccids = new ArrayList<>(banned);
        } else {
            this.bannedAccids = new ArrayList<>(0);
        }
        // The record is not checked, so a null argument makes getInviteServerMemberInfo return
        // null.
        this.inviteServerMemberInfo = inviteServerMemberInfo;
    }

    public List<String> getFailedAccids() {
        // Returns the internal copy, so changes made by callers affect this result but not the
        // original input.
        return failedAccids;
    }

    public List<String> getBannedAccids() {
        return bannedAccids;
    }

    public QChatInviteApplyServerMemberInfo getInviteServerMemberInfo() {
        return inviteServerMemberInfo;
    }

    @Override
    public String toString() {
        return "QChatInviteServerMembersResult{" +
                "failedAccids=" + failedAccids +
                ", bannedAccids=" + bannedAccids +
                ", inviteServerMemberInfo=" + inviteServerMemberInfo +
                '}';
    }
}
