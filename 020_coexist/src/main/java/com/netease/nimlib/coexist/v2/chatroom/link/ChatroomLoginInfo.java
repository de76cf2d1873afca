/*
 * Carries everything one chatroom login needs: room, account, token, enter parameters and the
 * success and failure callbacks, with the app key read from NimConfig when the object is built.
 * Identity through equals and hashCode uses only account, app key and room id. isLoginInfoChanged
 * compares a wider set of fields to decide whether a new login differs from this one. The
 * callbacks are the only mutable state and can be swapped after construction.
 */
package com.netease.nimlib.coexist.v2.chatroom.link;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.abtest.ABTestConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.coexist.v2.link.LoginInfo;

import java.util.Objects;

public class ChatroomLoginInfo implements LoginInfo {

    /**
     * Captured once per instance, so later reads of this object keep the app key seen at
     * construction.
     */
    private final String appKey = NimConfig.getAppKey();

    private final String account;
    private final String roomId;
    private final String token;
    private final V2NIMChatroomEnterParams enterParams;
    private V2NIMSuccessCallback<V2NIMChatroomEnterResult> successCallback;
    private V2NIMFailureCallback failureCallback;

    public ChatroomLoginInfo(String roomId,
                             String account,
                             String token,
                             V2NIMChatroomEnterParams enterParams,
                             V2NIMSuccessCallback<V2NIMChatroomEnterResult> successCallback,
                             V2NIMFailureCallback failureCallback) {
        this.roomId = roomId;
        this.account = account;
        this.token = token;
        this.enterParams = enterParams;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getToken() {
        return token;
    }

    /**
     * The tag the packets of this login carry: the login info itself.
     */
    public Object getTag() {
        // Since equals ignores token, enter params and callbacks, two logins to the same room with
        // the same account and app key are equal as tags even when their tokens differ.
        return this;
    }

    public V2NIMChatroomEnterParams getEnterParams() {
        return enterParams;
    }

    @Override
    public V2NIMSuccessCallback<V2NIMChatroomEnterResult> getSuccessCallback() {
        return successCallback;
    }

    @Override
    public V2NIMFailureCallback getFailureCallback() {
        return failureCallback;
    }

    @Override
    public void setSuccessCallback(V2NIMSuccessCallback<V2NIMChatroomEnterResult> successCallback) {
        this.successCallback = successCallback;
    }

    @Override
    public void setFailureCallback(V2NIMFailureCallback failureCallback) {
        this.failureCallback = failureCallback;
    }

    @Override
    public String toString() {
        // The token and enter parameters are left out of the string.
        return "V2ChatroomLoginInfo{" +
                "account='" + account + '\'' +
                ", appKey='" + appKey + '\'' +
                ", roomId='" + roomId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatroomLoginInfo)) return false;
        ChatroomLoginInfo that = (ChatroomLoginInfo) o;
        return Objects.equals(account, that.account) && Objects.equals(appKey, that.appKey) && Objects.equals(roomId, that.roomId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(account, appKey, roomId);
    }

    @Override
    public long getTimeoutMillis() {
        // Multiplies the enter params timeout by 1000, so a timeout of 30 gives 30000
        // milliseconds.
        return getEnterParams().getTimeout() * 1000L;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public boolean isLoginInfoChanged(LoginInfo loginInfo) {
        // A null candidate counts as unchanged, while a login info of any other class always
        // counts as changed.
        if (loginInfo == null) return false;
        if (!(loginInfo instanceof ChatroomLoginInfo)) return true;
        ChatroomLoginInfo newLoginInfo = (ChatroomLoginInfo) loginInfo;
        // Token and callbacks are not compared, so two infos that differ only in token report
        // false.
        if (!TextUtils.equals(newLoginInfo.getAccount(), getAccount())) return true;
        if (!TextUtils.equals(newLoginInfo.getAppKey(), getAppKey())) return true;
        if (!TextUtils.equals(newLoginInfo.getRoomId(), getRoomId())) return true;
        // Beyond the identity fields, auth type, anonymous mode, room nick and room avatar are
        // compared; server and notification extensions, tags and location are not.
        if (newLoginInfo.getEnterParams().getLoginOption().getAuthType() != getEnterParams().getLoginOption().getAuthType()) {
            return true;
        }
        if (newLoginInfo.getEnterParams().isAnonymousMode() != getEnterParams().isAnonymousMode()) {
            return true;
        }
        if (!TextUtils.equals(newLoginInfo.getEnterParams().getRoomNick(), getEnterParams().getRoomNick())) {
            return true;
        }
        if (!TextUtils.equals(newLoginInfo.getEnterParams().getRoomAvatar(), getEnterParams().getRoomAvatar())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLbsEnabled() {
        // Any non-empty A/B test value forces LBS on whatever enterParams says. Only when that
        // value is empty does the enter params flag decide, and missing params give false.
        String abTestConfig = ABTestConfig.getEnableLbsConfig();
        if (TextUtils.isEmpty(abTestConfig)) {
            if (enterParams == null) {
                return false;
            } else {
                return enterParams.isEnableLbs();
            }
        } else {
            NimLog.e("V2ChatroomLoginInfo", "abTestConfig as isEnableLbs: " + abTestConfig);
            return true;
        }
    }
}
