/*
 * Describes a paged chatroom member query through nullable fields that the getters turn into
 * defaults. Each only-flag reads false unless set, the page token reads as an empty string, and
 * the limit reads as 100. isValid then checks the resolved values, so an option with nothing set
 * passes.
 */
package com.netease.nimlib.sdk.v2.chatroom.option;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;

import java.io.Serializable;
import java.util.List;

public class V2NIMChatroomMemberQueryOption implements Serializable {

    /**
     * 要查询的成员角色列表
     */
    private List<V2NIMChatroomMemberRole> memberRoles;

    /**
     * 查询黑名单用户
     */
    private Boolean onlyBlocked;

    /**
     * 查询禁言用户
     */
    private Boolean onlyChatBanned;

    /**
     * 仅查询在线成员
     */
    private Boolean onlyOnline;

    /**
     * 分页标识
     */
    private String pageToken;

    /**
     * 返回数目限制
     */
    private Integer limit;

    public List<V2NIMChatroomMemberRole> getMemberRoles() {
        return memberRoles;
    }

    public boolean isOnlyBlocked() {
        // Boolean.TRUE.equals makes both null and false read as false, without unboxing a null.
        return Boolean.TRUE.equals(onlyBlocked);
    }

    public boolean isOnlyChatBanned() {
        return Boolean.TRUE.equals(onlyChatBanned);
    }

    public boolean isOnlyOnline() {
        return Boolean.TRUE.equals(onlyOnline);
    }

    public String getPageToken() {
        if (pageToken == null) {
            return "";
        }
        return pageToken;
    }

    public int getLimit() {
        if (limit == null) {
            return 100;
        }
        return limit;
    }

    public void setMemberRoles(List<V2NIMChatroomMemberRole> memberRoles) {
        this.memberRoles = memberRoles;
    }

    public void setOnlyBlocked(boolean onlyBlocked) {
        this.onlyBlocked = onlyBlocked;
    }

    public void setOnlyChatBanned(boolean onlyChatBanned) {
        this.onlyChatBanned = onlyChatBanned;
    }

    public void setOnlyOnline(boolean onlyOnline) {
        this.onlyOnline = onlyOnline;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isValid() {
        // Uses the defaulted limit: an unset limit gives 100 and passes, while setLimit(0) or any
        // negative value fails.
        if (getLimit() <= 0) {
            return false;
        }

        // A null role list means no role filter and is allowed; only a null entry inside a list is
        // rejected.
        if (memberRoles != null && memberRoles.contains(null)) {
            return false;
        }

        return true;
    }
}
