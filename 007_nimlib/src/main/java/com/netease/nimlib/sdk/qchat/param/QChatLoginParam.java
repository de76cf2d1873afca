/*
 * Builds and checks the credentials for a QChat login. The public constructor copies account,
 * token, app key and auth type from NimConfig's current login info, and a private constructor
 * takes them explicitly together with a callback. Optional extension, client type, tag and push
 * content type fields are set afterwards through setters. isValid then decides, per auth type,
 * which of account, token and app key must be non-empty.
 */
package com.netease.nimlib.sdk.qchat.param;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.qchat.enums.QChatAuthType;

import java.util.List;

public class QChatLoginParam {
    /**
     * Callback contract that maps a content string to a list of link address strings; the public
     * constructor leaves it unset.
     */
    public interface QChatLoginCallback {
        List<String> getQChatLinkAddresses(String content);
    }

    private final String account;
    private final String token;
    private final QChatAuthType authType;

    /**
     * The optional fields below stay null until their setters are called, and getters return null
     * for any that are unset.
     */
    private String loginExt;
    private String appKey;
    private Integer customClientType;
    private String customTag;
    private String customPushContentType;
    private final QChatLoginCallback loginCallback;

    public String getAppKey() {
        return appKey;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    @NonNull
    public QChatAuthType getAuthType() {
        return authType;
    }

    public String getLoginExt() {
        return loginExt;
    }

    public void setLoginExt(String loginExt) {
        this.loginExt = loginExt;
    }

    public Integer getCustomClientType() {
        return customClientType;
    }

    /**
     * The setter takes a primitive int, while the getter returns Integer, so null from the getter
     * means the value was never set.
     */
    public void setCustomClientType(int customClientType) {
        this.customClientType = customClientType;
    }

    public String getCustomTag() {
        return customTag;
    }

    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    public String getCustomPushContentType() {
        return customPushContentType;
    }

    public void setCustomPushContentType(String customPushContentType) {
        this.customPushContentType = customPushContentType;
    }

    public QChatLoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * Each field reads NimConfig.getLoginInfo separately; when there is no login info, account and
     * token become empty strings and the auth type defaults to DEFAULT, so isValid then returns
     * false.
     */
    public QChatLoginParam() {
        account = NimConfig.getLoginInfo() == null ? "" : NimConfig.getLoginInfo().getAccount();
        token = NimConfig.getLoginInfo() == null ? "" : NimConfig.getLoginInfo().getToken();
        appKey = NimConfig.getAppKey();
        // The stored login info holds the auth type as a raw int, which is converted to the enum
        // below.
        int type = NimConfig.getLoginInfo() == null ? QChatAuthType.DEFAULT.getValue() : NimConfig.getLoginInfo().getAuthType();
        // auth types beyond DYNAMIC are not supported here and fall back to DEFAULT
        if (type > QChatAuthType.DYNAMIC.getValue()) {
            authType = QChatAuthType.DEFAULT;
        } else {
            // Values up to DYNAMIC are mapped back through typeOfValue.
            authType = QChatAuthType.typeOfValue(type);
        }
        // The field is final, so it must be assigned here; this constructor never provides a
        // callback.
        loginCallback = null;
    }

    /**
     * This constructor sets every credential explicitly, so the optional fields start out null
     * just as in the public one.
     */
    private QChatLoginParam(@NonNull String account, @NonNull String token, @NonNull String appkey,
                            QChatAuthType authType, QChatLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        this.account = account;
        this.token = token;
        this.appKey = appkey;
        this.authType = authType;
    }

    /**
     * DEFAULT requires account, token and app key to be non-empty; DYNAMIC does not require the
     * token. For example, a DYNAMIC login with an empty token is valid, while a DEFAULT one is
     * not.
     */
    public boolean isValid() {
        if (authType == QChatAuthType.DEFAULT) {
            return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(appKey);
        }
        if (authType == QChatAuthType.DYNAMIC) {
            return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(appKey);
        }
        // Any other auth type, including null, is reported as invalid.
        return false;
    }
}
