/*
 * Defines the three scopes of a clear task, each with a string key that becomes a segment of the
 * preference keys. fromKey maps the string back to a scope, and anything it does not recognise
 * falls back to UID.
 */
package com.netease.nimlib.biz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 远端清空任务作用域
 */
public enum TaskScope {

    GLOBAL("global"),

    APP_KEY("appKey"),

    UID("uid");

    private final String key;

    TaskScope(String key) {
        this.key = key;
    }

    /**
     * 获取作用域字符串键。
     *
     * @return GLOBAL/APP_KEY/UID scope key
     */
    @NonNull
    public String getKey() {
        return key;
    }

    /**
     * 按 scope key 解析作用域。
     *
     * @param key scope key；未知值或 null 回退为 UID
     * @return 对应的作用域枚举
     */
    @NonNull
    public static TaskScope fromKey(@Nullable String key) {
        if (GLOBAL.key.equals(key)) {
            return GLOBAL;
        }
        if (APP_KEY.key.equals(key)) {
            return APP_KEY;
        }
        // Matching is exact and case-sensitive, so "GLOBAL", "" or null all return UID.
        return UID;
    }
}
