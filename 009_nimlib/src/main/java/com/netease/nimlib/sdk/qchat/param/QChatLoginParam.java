/*
 * Collects the credentials and options for a login. The public constructor takes account, token
 * and auth type from NimConfig.getLoginInfo() and the app key from c.d(). The private constructor takes all of these
 * explicitly, together with a callback for link addresses. Extension data, client type, tag and
 * push content type are optional and set afterwards, and isValid uses the auth type to decide
 * which credentials must be non-empty.
 */
package com.netease.nimlib.sdk.qchat.param;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.qchat.enums.QChatAuthType;

import java.util.List;

/** 登录云信圈组 */
public class QChatLoginParam {

    /** 云信AppKey */
    private String  appKey;
    /** 云信Account */
    private final String  account;
    /** 云信Token */
    private final String  token;
    /** 鉴权方式 */
    private final QChatAuthType _authType;
    /** 自定义数据 */
    private String loginExt;
    /** 自定义客户端类型 */
    private Integer customClientType;
    /** 自定义tag */
    private String customTag;
    /** 自定义推送内容 */
    private String customPushContentType;
    /** 获取圈组连接地址的回调 */
    private final QChatLoginCallback  loginCallback;

    public interface QChatLoginCallback {
        List<String> getQChatLinkAddresses(String account);
    }

    public QChatLoginParam(){
        // Each line calls NimConfig.getLoginInfo() again and falls back to an empty string when it returns null, so
        // account and token are never null on this path.
        account  = NimConfig.getLoginInfo() == null ? "" : NimConfig.getLoginInfo().getAccount();
        token  = NimConfig.getLoginInfo() == null ? "" : NimConfig.getLoginInfo().getToken();
        appKey   = NimConfig.getAppKey();
        int iAuthType = NimConfig.getLoginInfo() == null ? QChatAuthType.DEFAULT.getValue() : NimConfig.getLoginInfo().getAuthType();
        // Any auth type value above DYNAMIC's value is replaced by DEFAULT; values up to it go
        // through typeOfValue.
        if(iAuthType > QChatAuthType.DYNAMIC.getValue()){
            _authType = QChatAuthType.DEFAULT;
        } else {
            _authType = QChatAuthType.typeOfValue(iAuthType);
        }
        // Only the private constructor can set a callback, so instances built here always return a
        // null callback.
        loginCallback = null;
    }


    private QChatLoginParam(@NonNull String account, @NonNull String token,
                            @NonNull String appKey, QChatAuthType type,
                            QChatLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        this.account  = account;
        this.token    = token;
        this.appKey   = appKey;
        this._authType = type;
    }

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
        return _authType;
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

    /** 自定义客户端类型 */
    public void setCustomClientType(int customClientType) {
        // The int is boxed into the Integer field, so getCustomClientType returns null until this
        // is called.
        this.customClientType = customClientType;
    }

    /** 自定义tag */
    public String getCustomTag() {
        return customTag;
    }

    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    /** 自定义推送内容 */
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
     * DEFAULT needs account, token and app key all non-empty, DYNAMIC drops the token requirement,
     * and every other auth type returns false. TextUtils.isEmpty treats null and an empty string
     * alike, so an empty token from the public constructor fails only under DEFAULT.
     */
    public boolean isValid(){
        if(_authType == QChatAuthType.DEFAULT){
            return !TextUtils.isEmpty(account)
                    && !TextUtils.isEmpty(token)
                    && !TextUtils.isEmpty(appKey);
        } else if(_authType == QChatAuthType.DYNAMIC) {
            return !TextUtils.isEmpty(account)
                    && !TextUtils.isEmpty(appKey);
        }
        return false;
    }
}
