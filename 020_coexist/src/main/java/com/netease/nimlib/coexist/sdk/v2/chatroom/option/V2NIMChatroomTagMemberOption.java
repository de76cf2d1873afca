/*
 * Holds the parameters for querying chatroom members that carry one tag: the tag, a page token and
 * a page size. When unset, the token reads back through its getter as an empty string and the
 * limit as 100.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom.option;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 聊天室标签成员查询参数
 */
public class V2NIMChatroomTagMemberOption implements Serializable {

    private String tag;

    private String pageToken;

    private Integer limit;

    public V2NIMChatroomTagMemberOption() {

    }

    /**
     * limit is an Integer here, so null may be passed, which leaves the limit unset.
     */
    public V2NIMChatroomTagMemberOption(String tag, String pageToken, Integer limit) {
        this.tag = tag;
        this.pageToken = pageToken;
        this.limit = limit;
    }

    /**
     * 获取需要查询的聊天室成员参照标签。
     * 用于筛选拥有该标签的聊天室成员列表。
     *
     * @return 参照标签。
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取本次查询的开始标记，未设置时为空串。
     *
     * @return 开始标记。
     */
    public String getPageToken() {
        if (pageToken == null) {
            return "";
        }
        return pageToken;
    }

    /**
     * 获取查询聊天室标签成员的数量。
     *
     * @return 查询数量，未设置时为100
     */
    public int getLimit() {
        if (limit == null) {
            return 100;
        }
        return limit;
    }

    /**
     * 设置需要查询的聊天室成员参照标签。
     * 用于筛选拥有该标签的聊天室成员列表。
     *
     * @param tag 参照标签。
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 设置本次查询的开始标记。
     *
     * @param pageToken 开始标记。
     */
    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    /**
     * 设置查询聊天室标签成员的数量，须大于0。
     *
     * @param limit 查询数量。
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * The tag must be non-null and non-empty according to TextUtils.isEmpty. The limit is checked
     * on the raw field, so null passes (getLimit then gives 100), while an explicit 0 or negative
     * value fails.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        if (limit != null && limit <= 0) {
            return false;
        }
        return true;
    }

}
