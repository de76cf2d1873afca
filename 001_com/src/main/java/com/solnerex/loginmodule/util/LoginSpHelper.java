/*
 * Reads and writes two login values in the "login_sp" preference store: an integer login type and
 * a flag for whether the personal-information protection agreement was accepted.
 */
package com.solnerex.loginmodule.util;

import android.content.Context;

import com.prirelia.tool.PreferenceUtils;

public class LoginSpHelper {
    private static final String LOGIN_SP_NAME = "login_sp";

    private static final String KEY_USER_LOGIN_TYPE = "user_login_type";
    private static final String KEY_USER_AGREE_PROTECTION_AGREEMENT_DIALOG = "user_agree_protection_agreement_dialog";

    public static int getLoginType(Context context) {
        // Returns 0 when no login type has been stored yet.
        return PreferenceUtils.getInt(context, LOGIN_SP_NAME, KEY_USER_LOGIN_TYPE, 0);
    }

    public static void setLoginType(Context context, int type) {
        PreferenceUtils.put(context, LOGIN_SP_NAME, KEY_USER_LOGIN_TYPE, type);
    }

    public static void setProtocolAgreed(Context context) {
        // Only ever writes true; nothing in this class sets the flag back to false.
        PreferenceUtils.put(context, LOGIN_SP_NAME, KEY_USER_AGREE_PROTECTION_AGREEMENT_DIALOG, true);
    }

    public static boolean isProtocolAgreed(Context context) {
        return PreferenceUtils.getBoolean(context, LOGIN_SP_NAME, KEY_USER_AGREE_PROTECTION_AGREEMENT_DIALOG);
    }
}
