/*
 * Collects the filters and paging values for a chatroom member query: allowed member roles,
 * blocked, chat-banned and online-only flags, a page token and a page size. Every field is boxed
 * so that null means unset. The getters turn unset values into defaults: false for the flags, an
 * empty string for the token and 100 for the limit. isValid reports whether the combined values
 * are acceptable.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom.option;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;

import java.io.Serializable;
import java.util.List;

public class V2NIMChatroomMemberQueryOption implements Serializable {

    private List<V2NIMChatroomMemberRole> memberRoles;

    private Boolean onlyBlocked;

    private Boolean onlyChatBanned;

    private Boolean onlyOnline;

    private String pageToken;

    private Integer limit;

    /**
     * 获取需要查询的成员类型
     *
     * @return 成员类型
     */
    public List<V2NIMChatroomMemberRole> getMemberRoles() {
        return memberRoles;
    }

    /**
     * 获取是否拉黑
     *
     * @return 如果仅查询拉黑成员，返回true，否则，返回false
     */
    public boolean isOnlyBlocked() {
        // Boolean.TRUE.equals maps both an unset (null) flag and an explicit false to false.
        return Boolean.TRUE.equals(onlyBlocked);
    }

    /**
     * 获取是否禁言
     *
     * @return 如果仅查询禁言成员，返回true，否则，返回false
     */
    public boolean isOnlyChatBanned() {
        return Boolean.TRUE.equals(onlyChatBanned);
    }

    /**
     * 获取在线成员
     *
     * @return 如果仅查询在线成员，返回true，否则，返回false
     */
    public boolean isOnlyOnline() {
        return Boolean.TRUE.equals(onlyOnline);
    }

    /**
     * 获取查询的开始标记，未设置时为空串
     *
     * @return 开始标记
     */
    public String getPageToken() {
        if (pageToken == null) {
            return "";
        }
        return pageToken;
    }

    /**
     * 获取查询成员个数，默认 100
     *
     * @return 查询成员个数
     */
    public int getLimit() {
        // The setter takes a primitive int, so once the limit is set it can no longer fall back to
        // this default of 100.
        if (limit == null) {
            return 100;
        }
        return limit;
    }

    /**
     * 设置需要查询的成员类型
     *
     * @param memberRoles 成员类型
     */
    public void setMemberRoles(List<V2NIMChatroomMemberRole> memberRoles) {
        this.memberRoles = memberRoles;
    }

    /**
     * 设置是否拉黑
     *
     * @param onlyBlocked 如果仅查询拉黑成员，传true，否则，传false
     */
    public void setOnlyBlocked(boolean onlyBlocked) {
        this.onlyBlocked = onlyBlocked;
    }

    /**
     * 设置是否禁言
     *
     * @param onlyChatBanned 如果仅查询禁言成员，传true，否则，传false
     */
    public void setOnlyChatBanned(boolean onlyChatBanned) {
        this.onlyChatBanned = onlyChatBanned;
    }

    /**
     * 设置在线成员
     *
     * @param onlyOnline 如果仅查询在线成员，传true，否则，false
     */
    public void setOnlyOnline(boolean onlyOnline) {
        this.onlyOnline = onlyOnline;
    }

    /**
     * 设置查询的开始标记
     *
     * @param pageToken 开始标记
     */
    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    /**
     * 设置查询成员个数
     *
     * @param limit 查询成员个数
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Reads the limit through getLimit, so an unset limit counts as 100 and passes, while a set
     * limit of 0 or below fails. A null roles list passes, but a list holding a null entry, such
     * as [null], fails.
     */
    public boolean isValid() {
        if (getLimit() <= 0) {
            return false;
        }
        if (memberRoles != null && memberRoles.contains(null)) {
            return false;
        }
        return true;
    }

}
