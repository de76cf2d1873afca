/*
 * Holds the account, token and optional login options for an IM login, and answers LoginConfig
 * queries with defaults when the options or their fields are absent. Null options yield the
 * default auth type, a 60 s timeout, 3 retries and false for every mode flag. isChanged decides
 * whether another config differs in identity by comparing account, token and auth type.
 */
package com.netease.nimlib.v2.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;

public class IMLoginInfo implements LoginConfig {

    private final String account;
    @NonNull
    private final String token;
    private final V2NIMLoginOption option;

    public IMLoginInfo(@NonNull String account, @NonNull String token, V2NIMLoginOption option) {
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
        // A missing option and an option without an auth type both map to the default auth type.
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
        // Defaults to 60000 ms when no timeout is given.
        if (option == null || option.getTimeout() == null) {
            return 60 * 1000L;
        }
        return option.getTimeout();
    }

    @Override
    public int getRetryCount() {
        if (option == null || option.getRetryCount() == null) {
            return 3;
        }
        return option.getRetryCount();
    }

    @Override
    public boolean isChanged(LoginConfig other) {
        // A null argument is treated as unchanged, while any other LoginConfig implementation
        // counts as changed.
        if (other == null) {
            return false;
        }
        if (!(other instanceof IMLoginInfo)) {
            return true;
        }

        IMLoginInfo imLoginInfo = (IMLoginInfo) other;
        if (!TextUtils.equals(imLoginInfo.getAccount(), getAccount())) {
            return true;
        }
        if (!TextUtils.equals(imLoginInfo.getToken(), getToken())) {
            return true;
        }
        // Auth types are compared after defaulting, so a null auth type equals an explicit
        // default; timeout, retry count and the mode flags are not compared.
        if (imLoginInfo.getAuthType() != getAuthType()) {
            return true;
        }


        return false;
    }

    @Override
    public String toString() {
        if (NimLog.isLogEnabled()) {
            //配置了log打印，那么直接可以看到信息
            return "V2IMLoginInfo{" +
                    "account='" + account + '\'' +
                    ", token='" + token + '\'' +
                    ", option=" + option +
                    '}';
        } else {
            //如果没有打印，那么不打印token
            return "V2IMLoginInfo{" +
                    "account='" + account + '\'' +
                    ", token='" + "******" + '\'' +
                    ", option=" + option +
                    '}';
        }
    }

    public boolean isOfflineMode() {
        // A null Boolean counts as false, as in the two checks below.
        return (getOption() != null && getOption().getOfflineMode() != null && getOption().getOfflineMode());
    }

    public boolean isForceMode() {
        return getOption() != null && getOption().getForceMode() != null && getOption().getForceMode();
    }

    public boolean isCheckClientExclusive() {
        return getOption() != null && getOption().getCheckClientExclusive() != null && getOption().getCheckClientExclusive();
    }

}
