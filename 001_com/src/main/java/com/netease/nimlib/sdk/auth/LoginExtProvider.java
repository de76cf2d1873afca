package com.netease.nimlib.sdk.auth;

/**
 * The app's source of extra login data, set in SDKOptions.loginExtProvider.
 */
public interface LoginExtProvider {
}
