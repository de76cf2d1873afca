/*
 * Carries the arguments for cancelling an invitation that was sent. The channel id, invitee
 * account and request id are fixed at construction; a server extension, an offline-notification
 * flag that starts as true, and a push configuration are optional. isValid applies ordered checks
 * to the fixed fields, including a refusal when the invitee is the current account. The nested
 * Builder writes into one instance created up front and returns that instance from build().
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;

import java.util.Objects;

/**
 * 取消邀请请求参数
 */
public class V2NIMSignallingCancelInviteParams {

    /**
     * Log tag passed to NimLog.e for each failed check.
     */
    private static final String TAG = "V2NIMSignallingCancelInviteParams";

    /**
     * 指定的房间名称/呼叫链接等
     */
    private final String channelId;

    /**
     * 被邀请者accountId
     */
    private final String inviteeAccountId;

    /**
     * 指定的请求id
     */
    private final String requestId;

    /**
     * 服务端扩展字段
     */
    private String serverExtension;

    /**
     * 是否需要离线消息通知
     */
    private boolean offlineEnabled = true;

    /**
     * 推送配置
     */
    private V2NIMSignallingPushConfig pushConfig;

    /**
     * Delegates with three nulls, leaving the required fields null so isValid returns false.
     */
    private V2NIMSignallingCancelInviteParams() {
        this(null, null, null);
    }

    /**
     * Stores the identifiers without checking them; isValid is where emptiness and the
     * self-account rule are enforced.
     */
    public V2NIMSignallingCancelInviteParams(String channelId, String inviteeAccountId, String requestId) {
        this.channelId = channelId;
        this.inviteeAccountId = inviteeAccountId;
        this.requestId = requestId;
    }

    /**
     * 获取指定的房间名称/呼叫链接等
     *
     * @return 指定的房间名称/呼叫链接等
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 获取被邀请者accountId
     *
     * @return 被邀请者accountId
     */
    public String getInviteeAccountId() {
        return inviteeAccountId;
    }

    /**
     * 获取指定的请求id
     *
     * @return 指定的请求id
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * 获取服务端扩展字段
     *
     * @return 服务端扩展字段
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 设置服务端扩展字段
     *
     * @param serverExtension 服务端扩展字段
     */
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    /**
     * 是否需要离线消息通知
     *
     * @return true：需要离线消息通知；false：不需要离线消息通知
     */
    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    /**
     * 设置是否需要离线消息通知
     *
     * @param offlineEnabled 是否需要离线消息通知
     */
    public void setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
    }

    /**
     * 获取推送配置
     *
     * @return 推送配置
     */
    public V2NIMSignallingPushConfig getPushConfig() {
        return pushConfig;
    }

    /**
     * 设置推送配置
     *
     * @param pushConfig 推送配置
     */
    public void setPushConfig(V2NIMSignallingPushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    /**
     * Returns true only when channelId, inviteeAccountId and requestId are non-empty and
     * inviteeAccountId differs from NimConfig.getAccount(). It stops at the first failure and passes one reason to
     * b.f. Blank " " values pass the emptiness checks.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(channelId)) {
            NimLog.e(TAG, "channelId is invalid");
            return false;
        } else if (TextUtils.isEmpty(inviteeAccountId)) {
            NimLog.e(TAG, "inviterAccountId is invalid");
            return false;
        } else if (Objects.equals(inviteeAccountId, NimConfig.getAccount())) {
            NimLog.e(TAG, "inviterAccountId can not be self account");
            return false;
        } else if (TextUtils.isEmpty(requestId)) {
            NimLog.e(TAG, "requestId is invalid");
            return false;
        }

        // Reached only when every check has passed; pushConfig and serverExtension may still be
        // null.
        return true;
    }

    public static class Builder {

        /**
         * The shared instance the fluent methods write into; build() returns it as is.
         */
        private final V2NIMSignallingCancelInviteParams params;

        public Builder(String channelId, String inviteeAccountId, String requestId) {
            params = new V2NIMSignallingCancelInviteParams(channelId, inviteeAccountId, requestId);
        }

        /**
         * @see V2NIMSignallingCancelInviteParams#setServerExtension(String)
         */
        public Builder serverExtension(String serverExtension) {
            params.setServerExtension(serverExtension);
            return this;
        }

        /**
         * @see V2NIMSignallingCancelInviteParams#setOfflineEnabled(boolean)
         */
        public Builder offlineEnabled(boolean offlineEnabled) {
            // Passing false overrides the default of true on the shared instance, which build()
            // has already returned or will return.
            params.setOfflineEnabled(offlineEnabled);
            return this;
        }

        /**
         * @see V2NIMSignallingCancelInviteParams#setPushConfig(V2NIMSignallingPushConfig)
         */
        public Builder pushConfig(V2NIMSignallingPushConfig pushConfig) {
            params.setPushConfig(pushConfig);
            return this;
        }

        /**
         * Returns the shared instance without validation. Repeated calls give the same object, and
         * later setter calls still alter it.
         */
        public V2NIMSignallingCancelInviteParams build() {
            return params;
        }
    }
}
