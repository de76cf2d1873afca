/*
 * Holds the filters and paging values for a query of team join requests: which request types and
 * statuses to match, an offset and a page size. Offset and limit are stored boxed so an unset
 * value can be told apart from a set one; their getters then supply 0 and 50.
 */
package com.netease.nimlib.sdk.v2.team.option;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;

import java.util.List;

public class V2NIMTeamJoinActionInfoQueryOption {
    private List<V2NIMTeamJoinActionType> types;
    private Long offset;
    private Integer limit;
    private List<V2NIMTeamJoinActionStatus> status;

    /**
     * 获取入群请求类型
     *
     * @return 入群请求类型
     */
    public List<V2NIMTeamJoinActionType> getTypes() {
        return types;
    }

    /**
     * 设置入群请求类型
     */
    public void setTypes(List<V2NIMTeamJoinActionType> types) {
        this.types = types;
    }

    /**
     * 获取入群请求的偏移量
     *
     * @return 入群请求的偏移量
     */
    public long getOffset() {
        if (offset == null) {
            return 0;
        }
        return offset;
    }

    /**
     * 设置入群请求的偏移量
     *
     * @param offset 入群请求的偏移量
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * 获取入群请求的数量限制
     *
     * @return 入群请求的数量限制
     */
    public int getLimit() {
        // Example: with setLimit never called this returns 50, while setLimit(0) makes it return
        // 0.
        if (limit == null) {
            return 50;
        }
        return limit;
    }

    /**
     * 设置入群请求的数量限制
     *
     * @param limit 入群请求的数量限制
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * 获取入群请求的状态
     *
     * @return 入群请求的状态
     */
    public List<V2NIMTeamJoinActionStatus> getStatus() {
        return status;
    }

    /**
     * 设置入群请求的状态
     * @param status 入群请求的状态
     */
    public void setStatus(List<V2NIMTeamJoinActionStatus> status) {
        this.status = status;
    }

    /**
     * 判断查询参数是否有效
     * @return true表示有效，false表示无效
     */
    public boolean isValid() {
        // Only the limit is checked: an unset limit is valid, while setLimit(0) or a negative
        // value makes this false. Offset, types and status are not checked, and null lists pass.
        if (limit != null && limit <= 0) {
            return false;
        }
        return true;
    }
}
