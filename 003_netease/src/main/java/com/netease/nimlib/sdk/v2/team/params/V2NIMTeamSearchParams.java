/*
 * Holds the options for searching teams by keyword and reports the first problem found as a
 * message, with null meaning the options are acceptable. Defaults are OR matching, 20 results and
 * a null nextToken. Checks run in a fixed order (match type, team type entries, then keyword
 * count), so a params object with several faults reports only the earliest one.
 */
package com.netease.nimlib.sdk.v2.team.params;

import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.util.List;

/**
 * 群搜索参数
 */
public class V2NIMTeamSearchParams {
    /**
     * 关键词列表
     */
    private List<String> keywordList;

    /**
     * 关键词匹配方式
     * 默认取并集
     */
    private V2NIMSearchKeywordMathType keywordMatchType = V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR;

    /**
     * 群类型列表
     */
    private List<V2NIMTeamType> teamTypes;

    /**
     * 单次搜索数量
     * 默认20
     */
    private int limit = 20;

    /**
     * 分页token
     * 首次查询传null
     */
    private String nextToken;


    /**
     * 关键词列表
     */
    public List<String> getKeywordList() {
        return keywordList;
    }


    /**
     * 关键词列表
     */
    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    /**
     * 关键词匹配方式
     */
    public V2NIMSearchKeywordMathType getKeywordMatchType() {
        return keywordMatchType;
    }


    /**
     * 关键词匹配方式
     */
    public void setKeywordMatchType(V2NIMSearchKeywordMathType keywordMatchType) {
        this.keywordMatchType = keywordMatchType;
    }

    /**
     * 群类型列表
     */
    public List<V2NIMTeamType> getTeamTypes() {
        return teamTypes;
    }

    /**
     * 群类型列表
     */
    public void setTeamTypes(List<V2NIMTeamType> teamTypes) {
        this.teamTypes = teamTypes;
    }

    /**
     * 单次搜索数量
     */
    public int getLimit() {
        return limit;
    }

    /**
     * 单次搜索数量
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }


    /**
     * 分页token
     */
    public String getNextToken() {
        return nextToken;
    }

    /**
     * 分页token
     */
    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public String isValidWithErrorMsg() {
        // The match type has a non-null default, so this fires only after an explicit
        // setKeywordMatchType(null).
        if (keywordMatchType == null) {
            return "keywordMatchType is null";
        }
        // Both a null and an empty teamTypes list pass straight to the keyword checks.
        if (!CollectionUtils.isNullOrEmpty(teamTypes)) {
            // This loop runs only when CollectionUtils.isNullOrEmpty(teamTypes) returns false. A single null entry rejects
            // the whole params.
            for (V2NIMTeamType teamType : teamTypes) {
                if (teamType == null) {
                    return "teamType is null: " + CollectionUtils.joinSafe(teamTypes);
                }
            }
        }
        // There must be one to five keywords: none fails this test, and six fails the next with
        // "keywordList size > 5". limit and nextToken are never checked.
        if (keywordList == null || keywordList.isEmpty()) {
            return "keywordList is null or empty";
        }
        if (keywordList.size() > 5) {
            return "keywordList size > 5";
        }
        return null;
    }
}
