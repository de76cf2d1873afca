/*
 * Mutable holder for one page of room members, together with its page token and a finished flag,
 * read through V2NIMChatroomMemberListResult.
 */
package com.netease.nimlib.coexist.v2.chatroom.message;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomMemberListResult;

import java.util.ArrayList;
import java.util.List;

public class MemberListResult implements V2NIMChatroomMemberListResult {
    private boolean finished;
    private List<V2NIMChatroomMember> memberList;
    private String pageToken;

    @Override
    public List<V2NIMChatroomMember> getMemberList() {
        return this.memberList;
    }

    @Override
    public String getPageToken() {
        return this.pageToken;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Copies the given list into a new ArrayList, which also widens a list of a member subtype to
     * List<V2NIMChatroomMember>. Later changes to the caller's list do not show here, and null
     * stays null.
     */
    public void setMemberList(List<? extends V2NIMChatroomMember> list) {
        this.memberList = list == null ? null : new ArrayList<V2NIMChatroomMember>(list);
    }

    public void setPageToken(String str) {
        this.pageToken = str;
    }
}
