/*
 * Collects the outcome of inviting users to a server: account IDs whose invite failed, account IDs
 * that are banned, and member info for the invitation. Unlike the other results in this package,
 * both ID lists are copied on construction, so their getters never return null.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.qchat.model.l;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyServerMemberInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请用户们加入服务器对象
 */
public class QChatInviteServerMembersResult implements Serializable {

    private final List<String> failedAccids; //邀请失败的Id列表
    private List<String> bannedAccids; //封禁的Id列表
    private QChatInviteApplyServerMemberInfo inviteServerMemberInfo; //邀请加入的服务器成员信息

    /**
     * Each list is copied into a new ArrayList, so later changes to the caller's list do not reach
     * this result; a null argument becomes an empty list. For example, null failedAccids and
     * bannedAccids ["a"] give [] and ["a"].
     */
    public QChatInviteServerMembersResult(List<String> failedAccids, List<String> bannedAccids, l inviteServerMemberInfo) {
        if (failedAccids != null){
            this.failedAccids = new ArrayList<>(failedAccids);
        } else {
            this.failedAccids = new ArrayList<>(0);
        }

        if (bannedAccids != null){
            this.bannedAccids = new ArrayList<>(bannedAccids);
        } else {
            this.bannedAccids = new ArrayList<>(0);
        }

        // The member info is stored without copying and may be null.
        this.inviteServerMemberInfo = inviteServerMemberInfo;
    }

    /**
     * 邀请失败的Id列表
     */
    public List<String> getFailedAccids() {
        // Returns the internal list itself, so changes made through it alter this result.
        return failedAccids;
    }

    /**
     * 已封禁的Id列表
     */
    public List<String> getBannedAccids() {
        return bannedAccids;
    }

    /**
     * 邀请加入的云信超级群服务器成员信息
     */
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
