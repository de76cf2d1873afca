/*
 * Carries the arguments for a one-to-one call request. The callee account, request id and channel
 * type are fixed at construction. Channel name, channel extension, server extension and the
 * signalling, push and RTC configuration objects are optional and stay null until set. isValid
 * requires the three fixed fields and rejects a callee equal to the current account; it does not
 * examine the optional fields. The nested Builder mutates one shared instance through the setters
 * and returns it from build().
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingRtcConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

/**
 * 发送 1V1 呼叫请求参数
 */
public class V2NIMSignallingCallParams {

    /**
     * Log tag used by isValid when it reports which required field failed.
     */
    private static final String TAG = "V2NIMSignallingCallParams";

    /**
     * 被叫方用户id
     */
    private final String calleeAccountId;

    /**
     * 请求id
     */
    private final String requestId;

    /**
     * 呼叫类型
     */
    private final V2NIMSignallingChannelType channelType;

    /**
     * 频道名称
     */
    private String channelName;

    /**
     * 频道扩展字段
     */
    private String channelExtension;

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
     * 音视频配置
     */
    private V2NIMSignallingRtcConfig rtcConfig;

    /**
     * Delegates with three nulls, so the required fields are null and isValid returns false at the
     * first check.
     */
    private V2NIMSignallingCallParams() {
        this(null, null, null);
    }

    /**
     * Stores the arguments as given with no checks; null or empty values are only caught later by
     * isValid.
     */
    public V2NIMSignallingCallParams(String calleeAccountId, String requestId, V2NIMSignallingChannelType channelType) {
        this.calleeAccountId = calleeAccountId;
        this.requestId = requestId;
        this.channelType = channelType;
    }

    /**
     * 获取被叫方用户id
     *
     * @return 被叫方用户id
     */
    public String getCalleeAccountId() {
        return calleeAccountId;
    }

    /**
     * 获取请求id
     *
     * @return 请求id
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * 获取呼叫类型
     *
     * @return 呼叫类型
     */
    public V2NIMSignallingChannelType getChannelType() {
        return channelType;
    }

    /**
     * 获取频道名称
     *
     * @return 频道名称
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * 设置频道名称
     *
     * @param channelName 频道名称
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * 获取频道扩展字段
     *
     * @return 频道扩展字段
     */
    public String getChannelExtension() {
        return channelExtension;
    }

    /**
     * 设置频道扩展字段
     *
     * @param channelExtension 频道扩展字段
     */
    public void setChannelExtension(String channelExtension) {
        this.channelExtension = channelExtension;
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
     * 获取音视频配置
     *
     * @return 音视频配置
     */
    public V2NIMSignallingRtcConfig getRtcConfig() {
        return rtcConfig;
    }

    /**
     * 设置音视频配置
     *
     * @param rtcConfig 音视频配置
     */
    public void setRtcConfig(V2NIMSignallingRtcConfig rtcConfig) {
        this.rtcConfig = rtcConfig;
    }

    /**
     * 判断参数是否有效
     *
     * @return true：有效；false：无效
     */
    public boolean isValid() {
        // This emptiness check must come first: it guarantees that calleeAccountId is non-null
        // when the equals call in the next branch runs.
        if (TextUtils.isEmpty(calleeAccountId)) {
            NimLog.e(TAG, "calleeAccountId is empty");
            return false;
        } else if (calleeAccountId.equals(NimConfig.getAccount())) {
            NimLog.e(TAG, "calleeAccountId is self");
            return false;
        } else if (TextUtils.isEmpty(requestId)) {
            NimLog.e(TAG, "requestId is empty");
            return false;
        } else if (channelType == null) {
            NimLog.e(TAG, "channelType is null");
            return false;
        }

        // Reached only when all four checks have passed; the signalling, push and RTC configs may
        // still be null.
        return true;
    }

    public static class Builder {

        /**
         * The single instance every fluent method writes into, created in the constructor and
         * returned unchanged by build().
         */
        private final V2NIMSignallingCallParams params;

        /**
         * Creates the params object immediately, so the three required values are fixed from this
         * point and no fluent method can change them.
         */
        public Builder(String calleeAccountId, String requestId, V2NIMSignallingChannelType channelType) {
            params = new V2NIMSignallingCallParams(calleeAccountId, requestId, channelType);
        }

        /**
         * @see V2NIMSignallingCallParams#setChannelName(String)
         */
        public Builder channelName(String channelName) {
            params.setChannelName(channelName);
            return this;
        }

        /**
         * @see V2NIMSignallingCallParams#setChannelExtension(String)
         */
        public Builder channelExtension(String channelExtension) {
            params.setChannelExtension(channelExtension);
            return this;
        }

        /**
         * @see V2NIMSignallingCallParams#setServerExtension(String)
         */
        public Builder serverExtension(String serverExtension) {
            params.setServerExtension(serverExtension);
            return this;
        }

        /**
         * @see V2NIMSignallingCallParams#setSignallingConfig(V2NIMSignallingConfig)
         */
        public Builder signallingConfig(V2NIMSignallingConfig signallingConfig) {
            params.setSignallingConfig(signallingConfig);
            return this;
        }

        /**
         * @see V2NIMSignallingCallParams#setPushConfig(V2NIMSignallingPushConfig)
         */
        public Builder pushConfig(V2NIMSignallingPushConfig pushConfig) {
            params.setPushConfig(pushConfig);
            return this;
        }

        /**
         * @see V2NIMSignallingCallParams#setRtcConfig(V2NIMSignallingRtcConfig)
         */
        public Builder rtcConfig(V2NIMSignallingRtcConfig rtcConfig) {
            params.setRtcConfig(rtcConfig);
            return this;
        }

        /**
         * Returns the shared instance without validating it. Repeated calls give the same object,
         * and setters called after build() still affect it.
         */
        public V2NIMSignallingCallParams build() {
            return params;
        }
    }
}
