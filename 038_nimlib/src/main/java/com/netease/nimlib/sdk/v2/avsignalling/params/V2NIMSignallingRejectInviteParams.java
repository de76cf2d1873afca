/*
 * Carries the arguments for rejecting an invitation: the channel id, inviter account and request
 * id are fixed at construction, and a server extension and an offline-notification flag that
 * starts as true are optional. isValid checks the fixed fields in order and refuses an inviter
 * equal to the current account. The nested Builder writes into one instance created up front and
 * returns it from build().
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;

import java.util.Objects;

/**
 * 拒绝邀请请求参数
 */
public class V2NIMSignallingRejectInviteParams {

    /**
     * Log tag passed to NimLog.e when a check fails.
     */
    private static final String TAG = "V2NIMSignallingRejectInviteParams";

    /**
     * 指定的房间名称/呼叫链接等
     */
    private final String channelId;

    /**
     * 邀请者accountId
     */
    private final String inviterAccountId;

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
     * Passes three nulls, so an instance made this way fails isValid at the channelId check.
     */
    private V2NIMSignallingRejectInviteParams() {
        this(null, null, null);
    }

    /**
     * Stores the identifiers without checks; validation happens only in isValid.
     */
    public V2NIMSignallingRejectInviteParams(String channelId, String inviterAccountId, String requestId) {
        this.channelId = channelId;
        this.inviterAccountId = inviterAccountId;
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
     * 获取邀请者accountId
     *
     * @return 邀请者accountId
     */
    public String getInviterAccountId() {
        return inviterAccountId;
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
     * 判断参数是否有效
     *
     * @return true：有效；false：无效
     */
    public boolean isValid() {
        // The checks stop at the first failure, so one reason is logged. TextUtils.isEmpty rejects
        // null and "" but lets " " through.
        if (TextUtils.isEmpty(channelId)) {
            NimLog.e(TAG, "channelId is invalid");
            return false;
        } else if (TextUtils.isEmpty(inviterAccountId)) {
            NimLog.e(TAG, "inviterAccountId is invalid");
            return false;
        } else if (Objects.equals(inviterAccountId, NimConfig.getAccount())) {
            NimLog.e(TAG, "inviterAccountId can not be self account");
            return false;
        } else if (TextUtils.isEmpty(requestId)) {
            NimLog.e(TAG, "requestId is invalid");
            return false;
        }

        return true;
    }

    public static class Builder {

        /**
         * The single instance created in the constructor; the fluent methods mutate it and build()
         * returns it.
         */
        private final V2NIMSignallingRejectInviteParams params;

        public Builder(String channelId, String inviterAccountId, String requestId) {
            params = new V2NIMSignallingRejectInviteParams(channelId, inviterAccountId, requestId);
        }

        /**
         * @see V2NIMSignallingRejectInviteParams#setServerExtension(String)
         */
        public Builder serverExtension(String serverExtension) {
            params.setServerExtension(serverExtension);
            return this;
        }

        /**
         * @see V2NIMSignallingRejectInviteParams#setOfflineEnabled(boolean)
         */
        public Builder offlineEnabled(boolean offlineEnabled) {
            // Passing false overrides the default of true on the shared instance.
            params.setOfflineEnabled(offlineEnabled);
            return this;
        }

        /**
         * Returns the shared instance without validation; repeated calls return the same object,
         * which later Builder calls can still change.
         */
        public V2NIMSignallingRejectInviteParams build() {
            return params;
        }
    }
}
