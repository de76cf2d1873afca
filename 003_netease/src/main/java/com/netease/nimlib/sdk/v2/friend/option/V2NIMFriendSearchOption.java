/*
 * Describes a friend search as a keyword plus two flags choosing whether the alias and the account
 * id are matched. Both constructors are private, so outside code gets instances only through the
 * nested builder, which fixes the keyword up front and starts with alias matching on and
 * account-id matching off. All three fields are final, so a built option cannot change.
 */
package com.netease.nimlib.sdk.v2.friend.option;

/**
 * 好友搜索选项，用于搜索用户 accountId 或好友备注
 */
public class V2NIMFriendSearchOption {

    private final String keyword;

    private final boolean searchAlias;

    private final boolean searchAccountId;

    /**
     * Defaults shared by the private no-argument constructor and the builder: alias matching
     * enabled, account-id matching disabled.
     */
    private static final boolean SEARCH_ALIAS = true;

    private static final boolean SEARCH_ACCOUNT_ID = false;

    private V2NIMFriendSearchOption() {
        this("", SEARCH_ALIAS, SEARCH_ACCOUNT_ID);
    }

    /**
     * Stores the values as given, with no check on the keyword or on both flags being false.
     */
    private V2NIMFriendSearchOption(String keyword, boolean searchAlias, boolean searchAccountId) {
        this.keyword = keyword;
        this.searchAlias = searchAlias;
        this.searchAccountId = searchAccountId;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isSearchAlias() {
        return searchAlias;
    }

    public boolean isSearchAccountId() {
        return searchAccountId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("V2NIMFriendSearchOption{");
        // The keyword is wrapped in single quotes so leading or trailing spaces stay visible in
        // the printed text.
        sb.append("keyword='").append(keyword).append('\'');
        sb.append(", searchAlias=").append(searchAlias);
        sb.append(", searchAccountId=").append(searchAccountId);
        sb.append('}');
        return sb.toString();
    }

    public static final class V2NIMFriendSearchOptionBuilder {
        private final String keyword;
        private boolean searchAlias;
        private boolean searchAccountId;

        /**
         * The keyword is fixed when the builder is created; only the two flags have setters.
         */
        private V2NIMFriendSearchOptionBuilder(String keyword) {
            this.searchAlias = SEARCH_ALIAS;
            this.searchAccountId = SEARCH_ACCOUNT_ID;
            this.keyword = keyword;
        }

        public static V2NIMFriendSearchOptionBuilder builder(String keyword) {
            return new V2NIMFriendSearchOptionBuilder(keyword);
        }

        public V2NIMFriendSearchOptionBuilder withSearchAlias(boolean searchAlias) {
            this.searchAlias = searchAlias;
            return this;
        }

        public V2NIMFriendSearchOptionBuilder withSearchAccountId(boolean searchAccountId) {
            this.searchAccountId = searchAccountId;
            return this;
        }

        /**
         * Each call creates a new option from the builder's current values, so one builder can
         * yield several options with different flags.
         */
        public V2NIMFriendSearchOption build() {
            return new V2NIMFriendSearchOption(keyword, searchAlias, searchAccountId);
        }
    }
}
