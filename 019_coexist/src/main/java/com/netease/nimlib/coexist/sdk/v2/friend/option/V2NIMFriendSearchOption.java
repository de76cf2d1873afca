/*
 * Defines an immutable option for searching local friends by a keyword, with flags for matching
 * the alias and the account ID. The constructors are private, so an instance is made only through
 * the nested builder. The builder takes the keyword up front and starts with alias search on and
 * account-ID search off. The with methods can change these flags before build copies them into a
 * new option. The keyword is stored as given, with no null or empty check.
 */
package com.netease.nimlib.coexist.sdk.v2.friend.option;

public class V2NIMFriendSearchOption {

    private final String keyword;

    private final boolean searchAlias;

    private final boolean searchAccountId;

    /**
     * 搜索备注名
     */
    private static final boolean SEARCH_ALIAS = true;

    /**
     * 搜索账号 ID
     */
    private static final boolean SEARCH_ACCOUNT_ID = false;

    /**
     * Delegates with an empty keyword and the default flags, which are alias search on and
     * account-ID search off.
     */
    private V2NIMFriendSearchOption() {
        this("", SEARCH_ALIAS, SEARCH_ACCOUNT_ID);
    }

    private V2NIMFriendSearchOption(String keyword, boolean searchAlias, boolean searchAccountId) {
        this.keyword = keyword;
        this.searchAlias = searchAlias;
        this.searchAccountId = searchAccountId;
    }

    /**
     * 获取搜索关键字
     * @return  关键字
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * 是否搜索备注
     * @return 是否搜索备注
     */
    public boolean isSearchAlias() {
        return searchAlias;
    }

    /**
     * 是否搜索账号ID
     * @return 是否搜索账号 ID
     */
    public boolean isSearchAccountId() {
        return searchAccountId;
    }

    /**
     * 将对象转换为字符串表示形式。
     * @return 对象的字符串表示形式。
     */
    @Override
    public String toString() {
        return "V2NIMFriendSearchOption{" +
                "keyword='" + keyword + '\'' +
                ", searchAlias=" + searchAlias +
                ", searchAccountId=" + searchAccountId +
                '}';
    }

    public static final class V2NIMFriendSearchOptionBuilder {
        /**
         * Final and set only by the builder factory, so the keyword cannot change after the
         * builder is created, while the two flags can.
         */
        private final String keyword;
        /**
         * Starts from the class defaults, so a builder that never calls a with method searches
         * aliases but not account IDs.
         */
        private boolean searchAlias = SEARCH_ALIAS;
        private boolean searchAccountId = SEARCH_ACCOUNT_ID;

        private V2NIMFriendSearchOptionBuilder(String keyword) {
            this.keyword = keyword;
        }

        public static V2NIMFriendSearchOptionBuilder builder(String keyword) {
            return new V2NIMFriendSearchOptionBuilder(keyword);
        }

        /**
         * 设置是否搜索备注
         * @param searchAlias 是否搜索备注
         * @return V2NIMFriendSearchOptionBuilder 实例
         */
        public V2NIMFriendSearchOptionBuilder withSearchAlias(boolean searchAlias) {
            this.searchAlias = searchAlias;
            return this;
        }

        /**
         * 设置是否搜索账号 ID
         * @param searchAccountId 是否搜索账号 ID
         * @return V2NIMFriendSearchOptionBuilder 实例
         */
        public V2NIMFriendSearchOptionBuilder withSearchAccountId(boolean searchAccountId) {
            this.searchAccountId = searchAccountId;
            return this;
        }

        public V2NIMFriendSearchOption build() {
            // Copies the keyword and the current flag values into a new immutable option. Changing
            // the builder afterwards does not affect options already built.
            return new V2NIMFriendSearchOption(keyword, searchAlias, searchAccountId);
        }
    }
}
