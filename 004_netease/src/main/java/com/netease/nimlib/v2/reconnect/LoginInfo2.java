/*
 * Holds the account, token and optional V2NIMLoginOption used to log in. Accessors fall back to
 * defaults when the option or one of its fields is null: the default auth type, a 60000 ms
 * timeout, 3 retries and false for each mode flag. isDifferent decides whether another LoginInfo3
 * differs, comparing only account, token and resolved auth type. toString hides the token unless
 * debug logging is enabled.
 */
package com.netease.nimlib.v2.reconnect;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;

public class LoginInfo2 implements LoginInfo3 {
    private final String account;
    @NonNull
    private final String token;
    private final V2NIMLoginOption option;

    public LoginInfo2(@NonNull String account, @NonNull String token, V2NIMLoginOption option) {
        this.account = account;
        this.token = token;
        this.option = option;
    }

    @NonNull
    public String getAccount() {
        return account;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    public V2NIMLoginOption getOption() {
        return option;
    }

    @NonNull
    public V2NIMLoginAuthType getAuthType() {
        // Both a missing option and an option without an auth type resolve to
        // V2NIM_LOGIN_AUTH_TYPE_DEFAULT. This method therefore never returns null.
        if (option == null) {
            return V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DEFAULT;
        }

        if (option.getAuthType() == null) {
            return V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DEFAULT;
        }

        return option.getAuthType();
    }

    @Override
    public long getTimeout() {
        if (option == null || option.getTimeout() == null) {
            // Default timeout of 60000 ms.
            return 60 * 1000;
        }

        return option.getTimeout();
    }

    @Override
    public int getRetryCount() {
        if (option == null || option.getRetryCount() == null) {
            // Default of three retries.
            return 3;
        }

        return option.getRetryCount();
    }

    @Override
    public boolean isDifferent(LoginInfo3 loginInfo) {
        // A null argument counts as not different.
        if (loginInfo == null) {
            return false;
        }

        // Any LoginInfo3 implementation other than LoginInfo2 always counts as different.
        if (!( loginInfo instanceof LoginInfo2 )) {
            return true;
        }

        LoginInfo2 target = (LoginInfo2) loginInfo;
        if (!TextUtils.equals(target.getAccount(), getAccount())) {
            return true;
        }

        if (!TextUtils.equals(target.getToken(), getToken())) {
            return true;
        }

        // Compares the resolved auth types. A null option and an option with a null auth type both
        // resolve to the default, so they count as equal here.
        if (target.getAuthType() != getAuthType()) {
            return true;
        }

        // Timeout, retry count, the mode flags and the rest of the option do not make two
        // instances different.
        return false;
    }

    @Override
    public String toString() {
        // The real token appears in the text only while debug logging is on.
        if (NimLog.isDebugEnabled()) {
            return "V2IMLoginInfo{" +
                    "account='" + account + '\'' +
                    ", token='" + token + '\'' +
                    ", option=" + option +
                    '}';

        }

        return "V2IMLoginInfo{" +
                "account='" + account + '\'' +
                ", token='" + "******" + '\'' +
                ", option=" + option +
                '}';
    }

    public boolean isOfflineMode() {
        // Checks for null before unboxing the Boolean. A missing option or flag reads as false, as
        // in the two methods below.
        return getOption() != null && getOption().getOfflineMode() != null && getOption().getOfflineMode();
    }

    public boolean isForceMode() {
        return getOption() != null && getOption().getForceMode() != null && getOption().getForceMode();
    }

    public boolean isCheckClientExclusive() {
        return getOption() != null && getOption().getCheckClientExclusive() != null && getOption().getCheckClientExclusive();
    }
}
