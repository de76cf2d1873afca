/*
 * An immutable account and appKey pair that tells the task manager which fields it can use to
 * build keys. Every factory goes through create, which returns the shared EMPTY instance when both
 * values are null. hasScopeValue decides whether an identity can address a given scope.
 */
package com.netease.nimlib.biz;

import androidx.annotation.Nullable;

/**
 * account 与 appKey 组成的身份
 */
public final class AccountIdentity {

    private static final AccountIdentity EMPTY = new AccountIdentity(null, null);

    private final String account;

    private final String appKey;

    private AccountIdentity(@Nullable String account, @Nullable String appKey) {
        this.account = account;
        this.appKey = appKey;
    }

    private static AccountIdentity create(@Nullable String account, @Nullable String appKey) {
        // Only when both are null is the shared instance returned; empty strings still produce a
        // new object. Since equals is not overridden, compare identities by their fields.
        if (account == null && appKey == null) {
            return EMPTY;
        }
        return new AccountIdentity(account, appKey);
    }

    /**
     * 构造 account+appKey 身份。
     *
     * @param account 当前登录账号
     * @param appKey 当前应用 appKey
     * @return 任务身份
     */
    public static AccountIdentity of(@Nullable String account, @Nullable String appKey) {
        return create(account, appKey);
    }

    /**
     * 构造只包含 appKey 的身份。
     *
     * GLOBAL 和 APP_KEY 作用域不需要 account。
     *
     * @param appKey 当前应用 appKey
     * @return 只包含 appKey 的任务身份
     */
    public static AccountIdentity ofAppKey(@Nullable String appKey) {
        return create(null, appKey);
    }

    /**
     * 获取空身份。
     *
     * @return account/appKey 均为空的任务身份
     */
    public static AccountIdentity empty() {
        return EMPTY;
    }

    /**
     * 获取当前账号。
     *
     * @return 当前账号；可为 null
     */
    @Nullable
    public String getAccount() {
        return account;
    }

    /**
     * 获取应用 AppKey。
     *
     * @return 当前 appKey；可为 null
     */
    @Nullable
    public String getAppKey() {
        return appKey;
    }

    /**
     * 判断当前身份是否包含指定作用域所需字段。
     *
     * @param scope 目标作用域
     * @return true 表示身份字段满足作用域要求
     */
    public boolean hasScopeValue(@Nullable TaskScope scope) {
        if (scope == null) {
            return false;
        }
        if (scope == TaskScope.GLOBAL) {
            // GLOBAL needs no fields, so even the empty identity qualifies.
            return true;
        }
        if (scope == TaskScope.APP_KEY) {
            // An empty appKey counts as missing, the same as null.
            return appKey != null && !appKey.isEmpty();
        }
        // UID scope needs both fields to be non-empty; for example, ofAppKey("ak") fails here.
        return account != null && !account.isEmpty()
                && appKey != null && !appKey.isEmpty();
    }
}
