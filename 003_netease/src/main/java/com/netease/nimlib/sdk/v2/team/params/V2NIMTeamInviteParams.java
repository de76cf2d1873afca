/*
 * Carries the accounts to invite into a team, plus an optional postscript and server extension.
 * isValid tells whether the invitee list is usable.
 */
package com.netease.nimlib.sdk.v2.team.params;

import java.util.List;

/**
 * 邀请加群参数
 */
public class V2NIMTeamInviteParams {
    /**
     * 群成员用户 accountId 列表
     */
    private List<String> inviteeAccountIds;

    /**
     * 邀请附言
     */
    private String postscript;

    /**
     * 服务端扩展字段
     */
    private String serverExtension;

    public List<String> getInviteeAccountIds() {
        return inviteeAccountIds;
    }

    public void setInviteeAccountIds(List<String> inviteeAccountIds) {
        this.inviteeAccountIds = inviteeAccountIds;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public boolean isValid() {
        // Only emptiness is checked: a list holding null entries or the same account twice still
        // passes, and the postscript may be null.
        return inviteeAccountIds != null && !inviteeAccountIds.isEmpty();
    }
}
