/*
 * Carries the filters and paging state for listing a team's members: a role filter, a
 * chat-banned-only flag, a direction, a page token and an optional limit. The no-argument
 * constructor leaves the role filter and limit null and keeps the field defaults of false,
 * descending and an empty token. The full constructor replaces every field with the arguments
 * given, and isValid gates the result.
 */
package com.netease.nimlib.sdk.v2.team.option;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRoleQueryType;

public class V2NIMTeamMemberQueryOption {
    private V2NIMTeamMemberRoleQueryType roleQueryType;
    private Boolean onlyChatBanned = false;
    private V2NIMQueryDirection direction = V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC;
    private String nextToken = "";
    private Integer limit;

    public V2NIMTeamMemberQueryOption() {
    }

    /**
     * 构造函数
     *
     * @param roleQueryType 群成员角色筛选类型
     * @param onlyChatBanned 是否只获取被禁言的群成员
     * @param direction 查询方向
     * @param nextToken 下一页查询的分页标记
     * @param limit 查询数量限制
     */
    public V2NIMTeamMemberQueryOption(V2NIMTeamMemberRoleQueryType roleQueryType, boolean onlyChatBanned, V2NIMQueryDirection direction, String nextToken, int limit) {
        this.roleQueryType = roleQueryType;
        this.onlyChatBanned = onlyChatBanned;
        // Direction and token replace their defaults with whatever is passed, null included; only
        // onlyChatBanned and limit come in as primitives and cannot be null.
        this.direction = direction;
        this.nextToken = nextToken;
        this.limit = limit;
    }

    /**
     * 获取群成员角色筛选类型
     *
     * @return 群成员角色筛选类型
     */
    public V2NIMTeamMemberRoleQueryType getRoleQueryType() {
        return roleQueryType;
    }

    /**
     * 设置群成员角色筛选类型
     *
     * @param roleQueryType 群成员角色筛选类型
     */
    public void setRoleQueryType(V2NIMTeamMemberRoleQueryType roleQueryType) {
        this.roleQueryType = roleQueryType;
    }

    /**
     * 是否只获取被禁言的群成员
     *
     * @return 是否只获取被禁言的群成员
     */
    public Boolean isOnlyChatBanned() {
        // Declared as Boolean but never null, since every assignment is either the false
        // initializer or a primitive boolean.
        return onlyChatBanned;
    }

    /**
     * 设置是否只获取被禁言的群成员
     *
     * @param onlyChatBanned 是否只获取被禁言的群成员
     */
    public void setOnlyChatBanned(boolean onlyChatBanned) {
        this.onlyChatBanned = onlyChatBanned;
    }

    /**
     * 获取查询方向
     *
     * @return 查询方向
     */
    public V2NIMQueryDirection getDirection() {
        return direction;
    }

    /**
     * 设置查询方向
     *
     * @param direction 查询方向
     */
    public void setDirection(V2NIMQueryDirection direction) {
        this.direction = direction;
    }

    /**
     * 获取下一页查询的分页标记
     *
     * @return 下一页查询的分页标记
     */
    public String getNextToken() {
        return nextToken;
    }

    /**
     * 设置下一页查询的分页标记
     *
     * @param nextToken 下一页查询的分页标记
     */
    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    /**
     * 获取查询数量限制
     *
     * @return 查询数量限制
     */
    public Integer getLimit() {
        // Returns null when no limit was given, as with the no-argument constructor; no default
        // count is filled in here.
        return limit;
    }

    /**
     * 设置查询数量限制
     *
     * @param limit 查询数量限制
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isValid() {
        // A missing role filter makes the option invalid, so a freshly default-constructed option
        // returns false here until setRoleQueryType is called.
        if (roleQueryType == null) {
            return false;
        }
        // Example: limit null passes; setLimit(0) or setLimit(-5) returns false; setLimit(20)
        // passes.
        if (limit != null && limit <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("V2NIMTeamMemberQueryOption{");
        builder.append("roleQueryType=").append(roleQueryType);
        builder.append(", onlyChatBanned=").append(onlyChatBanned);
        builder.append(", direction=").append(direction);
        builder.append(", nextToken='").append(nextToken).append('\'');
        builder.append(", limit=").append(limit);
        builder.append('}');
        return builder.toString();
    }
}
