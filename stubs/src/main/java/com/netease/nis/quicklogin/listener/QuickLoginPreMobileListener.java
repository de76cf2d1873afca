package com.netease.nis.quicklogin.listener;

/**
 * Stand-in for the quick-login service's number prefetch answer (a sign-in service).
 */
public interface QuickLoginPreMobileListener {
    void onGetMobileNumberSuccess(String token, String mobileNumber);

    void onGetMobileNumberError(String token, String msg);
}
