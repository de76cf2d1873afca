/*
 * Immutable search options for a user search: a keyword plus three flags choosing which fields to
 * match (name, account ID, mobile). Instances are made only through the nested builder, which
 * starts from the class defaults: name on, account ID and mobile off. The builder's setters change
 * flags one at a time, and build() copies the current values into a new option. For example,
 * builder("abc").withSearchMobile(true).build() gives searchName=true, searchAccountId=false,
 * searchMobile=true.
 */
package com.netease.nimlib.sdk.v2.user.option;

/**
 * 用户搜索参数
 */
public class V2NIMUserSearchOption {

    /**
     * The keyword is stored exactly as given to builder(); neither class checks it for null or
     * empty.
     */
    private final String keyword;
    private final boolean searchName;
    private final boolean searchAccountId;
    private final boolean searchMobile;

    /**
     * These defaults are read by both the private constructor and the builder, so editing one here
     * changes both paths.
     */
    private static final boolean SEARCH_NAME = true;
    private static final boolean SEARCH_ACCOUNT_ID = false;
    private static final boolean SEARCH_MOBILE = false;

    private V2NIMUserSearchOption() {
        this("", SEARCH_NAME, SEARCH_ACCOUNT_ID, SEARCH_MOBILE);
    }

    private V2NIMUserSearchOption(String keyword, boolean searchName, boolean searchAccountId, boolean searchMobile) {
        this.keyword = keyword;
        this.searchName = searchName;
        this.searchAccountId = searchAccountId;
        this.searchMobile = searchMobile;
    }

    /**
     * 获取搜索关键字
     * @return 搜索关键字
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * 是否按名称搜索
     * @return 是否按名称搜索
     */
    public boolean isSearchName() {
        return searchName;
    }

    /**
     * 是否按用户id搜索（仅限于精确搜索）
     * @return 是否按用户id搜索
     */
    public boolean isSearchAccountId() {
        return searchAccountId;
    }

    /**
     * 是否按手机号搜索
     * @return 是否按手机号搜索
     */
    public boolean isSearchMobile() {
        return searchMobile;
    }

    @Override
    public String toString() {
        return "V2NIMUserSearchOption{" +
                "keyword='" + keyword + '\'' +
                ", searchName=" + searchName +
                ", searchAccountId=" + searchAccountId +
                ", searchMobile=" + searchMobile +
                '}';
    }

    public static final class V2NIMUserSearchOptionBuilder {
        private final String keyword;
        private boolean searchName;
        private boolean searchAccountId;
        private boolean searchMobile;

        /**
         * The constructor is private, so builder(keyword) is the only entry point. The keyword is
         * fixed here and cannot be changed later through the builder.
         */
        private V2NIMUserSearchOptionBuilder(String keyword) {
            this.keyword = keyword;
            this.searchName = SEARCH_NAME;
            this.searchAccountId = SEARCH_ACCOUNT_ID;
            this.searchMobile = SEARCH_MOBILE;
        }

        public static V2NIMUserSearchOptionBuilder builder(String keyword) {
            return new V2NIMUserSearchOptionBuilder(keyword);
        }

        /**
         * Each with-method returns this so calls can chain. A later call for the same flag
         * overwrites an earlier one.
         */
        public V2NIMUserSearchOptionBuilder withSearchName(boolean searchName) {
            this.searchName = searchName;
            return this;
        }

        public V2NIMUserSearchOptionBuilder withSearchAccountId(boolean searchAccountId) {
            this.searchAccountId = searchAccountId;
            return this;
        }

        public V2NIMUserSearchOptionBuilder withSearchMobile(boolean searchMobile) {
            this.searchMobile = searchMobile;
            return this;
        }

        /**
         * Values are copied into a new immutable option, so changing the builder afterwards does
         * not affect options it has already built.
         */
        public V2NIMUserSearchOption build() {
            return new V2NIMUserSearchOption(keyword, searchName, searchAccountId, searchMobile);
        }
    }
}
