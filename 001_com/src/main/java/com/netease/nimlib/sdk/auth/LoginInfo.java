package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/**
 * The IM account and its token, as the app's own login hands them out.
 */
public class LoginInfo implements Serializable {

    private final String account;

    private final String token;

    private String appKey;

    /**
     * 0 a fixed token, 1 a token the AuthProvider gives at each login.
     */
    private int authType;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public LoginInfo(String account, String token, String appKey) {
        this(account, token);
        this.appKey = appKey;
    }

    public LoginInfo(String account, String token, int authType, String appKey) {
        this(account, token, appKey);
        this.authType = authType;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getAuthType() {
        return authType;
    }

    public boolean valid() {
        return account != null && account.length() > 0 && token != null && token.length() > 0;
    }
}
