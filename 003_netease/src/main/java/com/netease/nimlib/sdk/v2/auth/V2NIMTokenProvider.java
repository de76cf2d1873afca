package com.netease.nimlib.sdk.v2.auth;

/**
 * Gives the token of an account when a login needs one.
 */
public interface V2NIMTokenProvider {

    String getToken(String accountId);
}
