/*
 * Describes a paged query of chatroom members by tag. The getters default the page token to an
 * empty string and the limit to 100, and isValid requires a non-empty tag.
 */
package com.netease.nimlib.sdk.v2.chatroom.option;

import android.text.TextUtils;

import java.io.Serializable;

public class V2NIMChatroomTagMemberOption implements Serializable {

    private String tag;

    private String pageToken;

    private Integer limit;

    public V2NIMChatroomTagMemberOption() {

    }

    public V2NIMChatroomTagMemberOption(String tag, String pageToken, Integer limit) {
        this.tag = tag;
        this.pageToken = pageToken;
        this.limit = limit;
    }

    public String getTag() {
        return tag;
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

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isValid() {
        // TextUtils.isEmpty rejects both a null tag and an empty one.
        if (TextUtils.isEmpty(tag)) {
            return false;
        }

        // Checks the raw field, so a null limit, which the three-argument constructor allows,
        // passes here and later reads as 100.
        if (limit != null && limit <= 0) {
            return false;
        }

        return true;
    }
}
