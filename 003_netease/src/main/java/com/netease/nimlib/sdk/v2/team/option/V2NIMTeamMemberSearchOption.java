/*
 * Immutable set of search parameters for finding team members by keyword: keyword, team type,
 * optional team id, page token, sort order, result limit and whether account ids are searched too.
 * Every field is final and every constructor private, so options are made only through the nested
 * builder. The builder fixes keyword, team type and token at creation and lets the rest be set by
 * chained with-calls. Build then copies them all into a new option.
 */
package com.netease.nimlib.sdk.v2.team.option;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

public class V2NIMTeamMemberSearchOption {
    /**
     * Defaults used by the builder and by the private no-argument constructor: descending order, a
     * limit of 10 and account ids not searched. The empty page token is used only by that
     * no-argument constructor.
     */
    private static final V2NIMSortOrder TEAM_MEMBER_SEARCH_OPTION_ORDER_DEFAULT = V2NIMSortOrder.V2NIM_SORT_ORDER_DESC;
    private static final int TEAM_MEMBER_SEARCH_OPTION_LIMIT_DEFAULT = 10;
    private static final String TEAM_MEMBER_SEARCH_OPTION_PAGETOKEN_DEFAULT = "";
    private static final boolean TEAM_MEMBER_SEARCH_OPTION_SEARCH_ACCOUNT_ID = false;
    private final String keyword;
    private final V2NIMTeamType teamType;
    private final String teamId;
    private final String nextToken;
    private final V2NIMSortOrder order;
    private final int limit;
    private final boolean searchAccountId;

    /**
     * Sets keyword, team type and team id to null and the remaining fields to the defaults above.
     */
    private V2NIMTeamMemberSearchOption() {
        this(null, null, null, TEAM_MEMBER_SEARCH_OPTION_PAGETOKEN_DEFAULT, TEAM_MEMBER_SEARCH_OPTION_ORDER_DEFAULT, TEAM_MEMBER_SEARCH_OPTION_LIMIT_DEFAULT, TEAM_MEMBER_SEARCH_OPTION_SEARCH_ACCOUNT_ID);
    }

    private V2NIMTeamMemberSearchOption(String keyword, V2NIMTeamType teamType, String teamId, String nextToken, V2NIMSortOrder order, int limit, boolean searchAccountId) {
        this.keyword = keyword;
        this.teamType = teamType;
        this.teamId = teamId;
        this.nextToken = nextToken;
        this.order = order;
        this.limit = limit;
        this.searchAccountId = searchAccountId;
    }

    public String getKeyword() {
        return keyword;
    }

    public V2NIMTeamType getTeamType() {
        return teamType;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getNextToken() {
        return nextToken;
    }

    public V2NIMSortOrder getOrder() {
        return order;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isSearchAccountId() {
        return searchAccountId;
    }

    @Override
    public String toString() {
        return "V2NIMTeamMemberSearchOption{" +
                "keyword='" + keyword + '\'' +
                ", teamType=" + teamType +
                ", teamId='" + teamId + '\'' +
                ", nextToken='" + nextToken + '\'' +
                ", order=" + order +
                ", limit=" + limit +
                ", searchAccountId=" + searchAccountId +
                '}';
    }

    /**
     * The builder's mutable fields are copied into the option only when build runs, so changes
     * made after a build do not alter options already built, and one builder can produce several
     * options.
     */
    public final static class V2NIMTeamMemberSearchOptionBuilder {
        private final String keyword;
        private final V2NIMTeamType teamType;
        private String teamId;
        private final String nextToken;
        private V2NIMSortOrder order = TEAM_MEMBER_SEARCH_OPTION_ORDER_DEFAULT;
        private int limit = TEAM_MEMBER_SEARCH_OPTION_LIMIT_DEFAULT;
        private boolean searchAccountId = TEAM_MEMBER_SEARCH_OPTION_SEARCH_ACCOUNT_ID;

        /**
         * Unlike the private no-argument constructor, this takes the page token as given, so a
         * null token stays null rather than becoming the empty default.
         */
        public V2NIMTeamMemberSearchOptionBuilder(String keyword, V2NIMTeamType teamType, String nextToken) {
            this.keyword = keyword;
            this.teamType = teamType;
            this.nextToken = nextToken;
        }

        /**
         * Copies all seven fields from an existing option; because keyword, team type and token
         * are final here, a copy can change only team id, order, limit and account-id searching.
         * Passing null throws NullPointerException on the first field read.
         */
        public V2NIMTeamMemberSearchOptionBuilder(V2NIMTeamMemberSearchOption option) {
            this.keyword = option.keyword;
            this.teamType = option.teamType;
            this.teamId = option.teamId;
            this.nextToken = option.nextToken;
            this.order = option.order;
            this.limit = option.limit;
            this.searchAccountId = option.searchAccountId;
        }

        /**
         * 构造方法
         * @param keyword 搜索关键字
         * @param teamType 搜索群类型
         * @param nextToken 搜索分页查询的token
         * @return V2NIMTeamMemberSearchOptionBuilder
         */
        public static V2NIMTeamMemberSearchOptionBuilder builder(String keyword, V2NIMTeamType teamType, String nextToken) {
            // Same result as calling the three-argument constructor directly.
            return new V2NIMTeamMemberSearchOptionBuilder(keyword, teamType, nextToken);
        }

        /**
         * 设置群ID
         * @param teamId 群ID
         * @return V2NIMTeamMemberSearchOptionBuilder
         */
        public V2NIMTeamMemberSearchOptionBuilder withTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        /**
         * 设置搜索结果的排序方式
         * @param order 排序方式
         * @return V2NIMTeamMemberSearchOptionBuilder
         */
        public V2NIMTeamMemberSearchOptionBuilder withOrder(V2NIMSortOrder order) {
            this.order = order;
            return this;
        }

        /**
         * 设置搜索结果的数量限制
         * @param limit 数量限制
         * @return V2NIMTeamMemberSearchOptionBuilder
         */
        public V2NIMTeamMemberSearchOptionBuilder withLimit(int limit) {
            // Stored without any range check; build passes 0 or negative values through unchanged.
            this.limit = limit;
            return this;
        }

        /**
         * 设置是否查找账号ID
         * @param searchAccountId 是否查找账号ID
         * @return V2NIMTeamMemberSearchOptionBuilder
         */
        public V2NIMTeamMemberSearchOptionBuilder withSearchAccountId(boolean searchAccountId) {
            this.searchAccountId = searchAccountId;
            return this;
        }

        /**
         * 构建搜索选项
         * @return V2NIMTeamMemberSearchOption
         */
        public V2NIMTeamMemberSearchOption build() {
            // Example: builder("ab", type, "").withLimit(20).build() yields order descending,
            // limit 20, team id null and account-id search off.
            return new V2NIMTeamMemberSearchOption(keyword, teamType, teamId, nextToken, order, limit, searchAccountId);
        }
    }
}
