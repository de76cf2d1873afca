package com.netease.nis.quicklogin.listener;

/**
 * Stand-in for the quick-login service's token answer (a sign-in service).
 */
public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String token, String accessCode);

    void onGetTokenError(String token, String msg);
}
