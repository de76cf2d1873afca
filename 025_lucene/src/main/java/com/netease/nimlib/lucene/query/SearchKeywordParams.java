/*
 * Carries the keyword options for one Lucene query and checks them. The constructor sets the
 * defaults: an empty keyword list, OR matching, a limit of 10000, strict matching off and prefix
 * search on. The keyword and match-type setters fall back to those same defaults on null. isValid
 * reports whether the current combination is usable, and joinKeywords renders the keywords as one
 * string.
 */
package com.netease.nimlib.lucene.query;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lucene查询关键词参数类
 */
public class SearchKeywordParams {

    /**关键词（1-5个）**/
    private List<String> keywords;

    /**数学类型**/
    private V2NIMSearchKeywordMathType mathType;

    /**最大查询结果数**/
    private int limit;

    /**查询数据的偏移量**/
    private int offset;

    /**是否需要严格匹配（默认不开启）**/
    private boolean strictMatch;

    /**是否支持前缀搜索（默认开启）**/
    private boolean allowPrefix;

    /**
     * 构造函数，初始化默认值
     */
    public SearchKeywordParams() {
        this.keywords=new ArrayList<>();
        this.mathType=V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR;
        this.limit=10000;
        this.offset=0;
        this.strictMatch=false;
        this.allowPrefix=true;
    }

    /**
     * 获取关键词列表
     *
     * @return 关键词列表
     */
    public List<String> getKeywords() {
        // Returns the internal list itself, so changes made through it alter these params.
        return keywords;
    }

    /**
     * 设置关键词列表
     *
     * @param keywords 关键词列表
     */
    public void setKeywords(List<String> keywords) {
        // Copies the given list, so later edits by the caller do not reach this object; null
        // becomes an empty list, which isValid then rejects.
        this.keywords=keywords!=null ? new ArrayList<>(keywords) : new ArrayList<>();
    }

    /**
     * 获取数学类型
     *
     * @return 数学类型
     */
    public V2NIMSearchKeywordMathType getMathType() {
        return mathType;
    }

    /**
     * 设置数学类型
     */
    public void setMathType(V2NIMSearchKeywordMathType mathType) {
        // Null falls back to OR, the same value the constructor sets.
        this.mathType=mathType!=null ? mathType : V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR;
    }

    /**
     * 获取最大结果数量
     *
     * @return 最大结果数量
     */
    public int getLimit() {
        return limit;
    }

    /**
     * 设置最大结果数量
     *
     * @param limit 最大结果数量
     */
    public void setLimit(int limit) {
        // Stored as given with no range check, and isValid does not look at it.
        this.limit=limit;
    }

    /**
     * 获取是否需要严格匹配
     *
     * @return true:严格匹配 false:不严格匹配
     */
    public boolean isStrictMatch() {
        return strictMatch;
    }

    /**
     * 设置是否需要严格匹配
     *
     * @param strictMatch true:严格匹配 false:不严格匹配
     */
    public void setStrictMatch(boolean strictMatch) {
        this.strictMatch=strictMatch;
    }

    /**
     * 获取是否支持前缀匹配
     *
     * @return true:支持前缀匹配 false:不支持前缀匹配
     */
    public boolean isAllowPrefix() {
        return allowPrefix;
    }

    /**
     * 设置是否支持前缀匹配
     *
     * @param allowPrefix true:支持前缀匹配 false:不支持前缀匹配
     */
    public void setAllowPrefix(boolean allowPrefix) {
        this.allowPrefix=allowPrefix;
    }

    /**
     * 验证参数是否有效
     *
     * @return true:有效 false:无效
     */
    public boolean isValid() {
        // Valid means one to five keywords, none null or blank after trimming, and at least one of
        // strict or prefix matching enabled. For example, ["foo", " "] fails on the blank entry,
        // and strictMatch=false with allowPrefix=false fails whatever the keywords.
        return (keywords!=null
                && !keywords.isEmpty()
                && keywords.size()<=5
                && keywords.stream().allMatch(k -> k!=null && !k.trim().isEmpty()) &&
                (strictMatch || allowPrefix)
        );
    }

    /**
     * 获取关键词字符串表示
     *
     * @return 关键词字符串表示
     */
    public String joinKeywords() {
        if(keywords==null || keywords.isEmpty()) {
            return "";
        }
        // Joins with a comma and a space, so ["foo", "bar"] becomes "foo, bar"; a null entry
        // appears as "null".
        return String.join(", ",keywords);
    }
}
