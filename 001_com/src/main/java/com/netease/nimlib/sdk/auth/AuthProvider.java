package com.netease.nimlib.sdk.auth;

/**
 * The app's source of a fresh login token, set in SDKOptions.authProvider.
 */
public interface AuthProvider {

    /**
     * The token to log the account in with now.
     */
    String getToken(String account);
}
