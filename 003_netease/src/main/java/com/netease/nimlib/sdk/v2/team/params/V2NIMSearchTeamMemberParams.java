/*
 * Collects the options for a keyword search over team members and checks them before a request is
 * made. Fields start with usable defaults: OR matching, search by team nickname but not by
 * account, 20 results, and an empty nextToken for the first page. isValid and isValidWithErrorMsg
 * apply the same four checks in the same order, one giving a boolean and the other a reason, so a
 * change to one must be mirrored in the other. The nested Builder fills a single instance through
 * the setters and hands that same object back.
 */
package com.netease.nimlib.sdk.v2.team.params;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员搜索参数
 */
public class V2NIMSearchTeamMemberParams {
    /**
     * 最大关键词数量
     */
    private static final int MAX_KEYWORD_COUNT = 5;
    /**
     * 单次最大群limit数量
     */
    private static final int MAX_TEAM_LIMIT = 50;
    /**
     * 搜索关键词列表
     */
    private List<String> keywordList;

    /**
     * 关键词匹配方式
     */
    private V2NIMSearchKeywordMathType keywordMatchType = V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR;

    /**
     * 搜索群列表
     */
    private List<V2NIMTeamRefer> teamRefers;

    /**
     * 是否搜索用户账号
     */
    private boolean searchAccountId = false;

    /**
     * 是否搜索群昵称
     */
    private boolean searchTeamNick = true;

    /**
     * 查询数量
     */
    private int limit = 20;

    /**
     * 上一页查询结束后，查询当前页时需要传入该字段
     */
    private String nextToken = "";

    public List<String> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    public V2NIMSearchKeywordMathType getKeywordMatchType() {
        return keywordMatchType;
    }

    public void setKeywordMatchType(V2NIMSearchKeywordMathType keywordMatchType) {
        this.keywordMatchType = keywordMatchType;
    }

    public List<V2NIMTeamRefer> getTeamRefers() {
        return teamRefers;
    }

    public void setTeamRefers(List<V2NIMTeamRefer> teamRefers) {
        this.teamRefers = teamRefers;
    }

    public boolean isSearchAccountId() {
        return searchAccountId;
    }

    public void setSearchAccountId(boolean searchAccountId) {
        this.searchAccountId = searchAccountId;
    }

    public boolean isSearchTeamNick() {
        return searchTeamNick;
    }

    public void setSearchTeamNick(boolean searchTeamNick) {
        this.searchTeamNick = searchTeamNick;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getNextToken() {
        return nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public boolean isValid() {
        if (keywordList == null || keywordList.isEmpty()) {
            return false;
        }
        if (keywordList.size() > MAX_KEYWORD_COUNT) {
            return false;
        }
        // Because searchTeamNick defaults to true, this fails only when the caller turns both
        // flags off.
        if (!this.searchAccountId && !this.searchTeamNick) {
            return false;
        }
        // A null teamRefers list passes, as does one with up to 50 entries, while 51 entries
        // return false. limit and nextToken are not checked anywhere in validation.
        return teamRefers == null || teamRefers.size() <= MAX_TEAM_LIMIT;
    }

    public String isValidWithErrorMsg() {
        if (keywordList == null || keywordList.isEmpty()) {
            return "keywordList is null or empty";
        }
        if (keywordList.size() > MAX_KEYWORD_COUNT) {
            // For six keywords this yields "keywordList size > 5". A null result from this method
            // means every check passed.
            return "keywordList size > " + MAX_KEYWORD_COUNT;
        }
        if (!this.searchAccountId && !this.searchTeamNick) {
            return "searchAccountId and searchTeamNick are both false";
        }
        if (teamRefers != null && teamRefers.size() > MAX_TEAM_LIMIT) {
            return "teamRefers size > " + MAX_TEAM_LIMIT;
        }
        return null;
    }

    public static class Builder {
        /**
         * Each Builder creates one params object and every call writes into it, so build returns
         * that same instance and later Builder calls still change it.
         */
        private V2NIMSearchTeamMemberParams params;

        public Builder() {
            params = new V2NIMSearchTeamMemberParams();
        }

        public Builder keywordList(List<String> keywordList) {
            params.setKeywordList(keywordList);
            return this;
        }

        public Builder addKeyword(String keyword) {
            // The list is created on the first add, so addKeyword works without a prior
            // keywordList call. If keywordList was given a list, entries are appended to that list
            // object itself.
            if (params.getKeywordList() == null) {
                params.setKeywordList(new ArrayList<>());
            }
            params.getKeywordList().add(keyword);
            return this;
        }

        public Builder keywordMatchType(V2NIMSearchKeywordMathType keywordMatchType) {
            params.setKeywordMatchType(keywordMatchType);
            return this;
        }

        public Builder teamRefers(List<V2NIMTeamRefer> teamRefers) {
            params.setTeamRefers(teamRefers);
            return this;
        }

        public Builder addTeamRefer(V2NIMTeamRefer teamRefer) {
            // Uses the same lazy creation as addKeyword, here for the team list. Each add grows
            // the count that validation caps at 50.
            if (params.getTeamRefers() == null) {
                params.setTeamRefers(new ArrayList<>());
            }
            params.getTeamRefers().add(teamRefer);
            return this;
        }

        public Builder searchAccountId(boolean searchAccountId) {
            params.setSearchAccountId(searchAccountId);
            return this;
        }

        public Builder searchTeamNick(boolean searchTeamNick) {
            params.setSearchTeamNick(searchTeamNick);
            return this;
        }

        public Builder limit(int limit) {
            params.setLimit(limit);
            return this;
        }

        public Builder nextToken(String nextToken) {
            params.setNextToken(nextToken);
            return this;
        }

        public V2NIMSearchTeamMemberParams build() {
            return params;
        }
    }

    @Override
    public String toString() {
        // nextToken is printed in single quotes, so the default empty token shows as '' and a null
        // one as 'null'.
        return "V2NIMSearchTeamMemberParams{" +
                "keywordList=" + keywordList +
                ", keywordMatchType=" + keywordMatchType +
                ", teamRefers=" + teamRefers +
                ", searchAccountId=" + searchAccountId +
                ", searchTeamNick=" + searchTeamNick +
                ", limit=" + limit +
                ", nextToken='" + nextToken + '\'' +
                '}';
    }
}
