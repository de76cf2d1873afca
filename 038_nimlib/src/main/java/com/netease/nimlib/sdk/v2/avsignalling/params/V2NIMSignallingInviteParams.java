/*
 * Carries the arguments for sending an invitation: the channel id, invitee account and request id
 * are fixed at construction, and a server extension, signalling configuration and push
 * configuration are optional. isValid checks the fixed fields in order and refuses an invitee
 * equal to the current account, logging only the first failure. The nested Builder fills one
 * instance created in its constructor and returns that instance from build().
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;

import java.util.Objects;

/**
 * 发送邀请请求参数
 */
public class V2NIMSignallingInviteParams {

    /**
     * Log tag used by isValid.
     */
    private static final String TAG = "V2NIMSignallingInviteParams";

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
     * 信令配置
     */
    private V2NIMSignallingConfig signallingConfig;

    /**
     * 推送配置
     */
    private V2NIMSignallingPushConfig pushConfig;

    /**
     * Delegates with three nulls, so isValid on such an instance fails at the channelId check.
     */
    private V2NIMSignallingInviteParams() {
        this(null, null, null);
    }

    /**
     * Stores the arguments as given; null or empty values are only caught by isValid.
     */
    public V2NIMSignallingInviteParams(String channelId, String inviteeAccountId, String requestId) {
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
     * 获取信令配置
     *
     * @return 信令配置
     */
    public V2NIMSignallingConfig getSignallingConfig() {
        return signallingConfig;
    }

    /**
     * 设置信令配置
     *
     * @param signallingConfig 信令配置
     */
    public void setSignallingConfig(V2NIMSignallingConfig signallingConfig) {
        this.signallingConfig = signallingConfig;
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
     * 判断参数是否有效
     *
     * @return true: 有效，false: 无效
     */
    public boolean isValid() {
        // The checks stop at the first failure. TextUtils.isEmpty is true for null or "", so a
        // blank " " passes each emptiness test.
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

        // Only the three fixed fields are checked; signallingConfig and pushConfig may be null
        // here.
        return true;
    }

    public static class Builder {

        /**
         * The one instance every fluent method writes into; build() returns it rather than a copy.
         */
        private final V2NIMSignallingInviteParams params;

        public Builder(String channelId, String inviteeAccountId, String requestId) {
            params = new V2NIMSignallingInviteParams(channelId, inviteeAccountId, requestId);
        }

        /**
         * @see V2NIMSignallingInviteParams#setServerExtension(String)
         */
        public Builder serverExtension(String serverExtension) {
            params.setServerExtension(serverExtension);
            return this;
        }

        /**
         * @see V2NIMSignallingInviteParams#setSignallingConfig(V2NIMSignallingConfig)
         */
        public Builder signallingConfig(V2NIMSignallingConfig signallingConfig) {
            params.setSignallingConfig(signallingConfig);
            return this;
        }

        /**
         * @see V2NIMSignallingInviteParams#setPushConfig(V2NIMSignallingPushConfig)
         */
        public Builder pushConfig(V2NIMSignallingPushConfig pushConfig) {
            params.setPushConfig(pushConfig);
            return this;
        }

        /**
         * Returns the shared instance without calling isValid. A second build() returns the same
         * object, and later Builder calls still change it.
         */
        public V2NIMSignallingInviteParams build() {
            return params;
        }
    }
}
