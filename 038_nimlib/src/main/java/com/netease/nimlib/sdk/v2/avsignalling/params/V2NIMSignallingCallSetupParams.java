/*
 * Carries the arguments for accepting a call: the channel id, caller account and request id are
 * fixed at construction, and a server extension, signalling configuration and RTC configuration
 * are optional. isValid checks the three fixed fields and refuses a caller equal to the current
 * account. Unlike the other builders in these classes, its Builder keeps its own copy of every
 * value and creates a fresh params object on each build() call.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingRtcConfig;

/**
 * 接受呼叫请求参数
 */
public class V2NIMSignallingCallSetupParams {

    /**
     * Log tag used by isValid for its rejection messages.
     */
    private static final String TAG = "V2NIMSignallingCallSetupParams";

    /**
     * 呼叫地址
     */
    private final String channelId;

    /**
     * 主叫方accountId
     */
    private final String callerAccountId;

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
     * 音视频配置
     */
    private V2NIMSignallingRtcConfig rtcConfig;

    /**
     * Delegates with three nulls, so isValid on such an instance fails at the channelId check.
     */
    private V2NIMSignallingCallSetupParams() {
        this(null, null, null);
    }

    public V2NIMSignallingCallSetupParams(String channelId, String callerAccountId, String requestId) {
        this.channelId = channelId;
        this.callerAccountId = callerAccountId;
        this.requestId = requestId;
    }

    /**
     * 获取呼叫地址
     *
     * @return 呼叫地址
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 获取主叫方accountId
     *
     * @return 主叫方accountId
     */
    public String getCallerAccountId() {
        return callerAccountId;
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
        // The checks run in order and stop at the first failure. TextUtils.isEmpty treats null and
        // "" alike, while " " passes.
        if (TextUtils.isEmpty(channelId)) {
            NimLog.e(TAG, "channelId is empty");
            return false;
        } else if (TextUtils.isEmpty(callerAccountId)) {
            NimLog.e(TAG, "callerAccountId is empty");
            return false;
        } else if (callerAccountId.equals(NimConfig.getAccount())) {
            NimLog.e(TAG, "callerAccountId is equal to self account");
            return false;
        } else if (TextUtils.isEmpty(requestId)) {
            NimLog.e(TAG, "requestId is empty");
            return false;
        }

        // All required fields are present and the caller differs from the current account; the
        // optional configs are not checked.
        return true;
    }

    public static class Builder {

        /**
         * Holds its own copies of the required values instead of a params object, so nothing is
         * constructed until build().
         */
        private final String channelId;
        private final String callerAccountId;
        private final String requestId;
        /**
         * The optional values default to null. Passing them to the setters in build() therefore
         * gives the same result as never calling the fluent methods.
         */
        private String serverExtension;
        private V2NIMSignallingConfig signallingConfig;
        private V2NIMSignallingRtcConfig rtcConfig;

        public Builder(String channelId, String callerAccountId, String requestId) {
            this.channelId = channelId;
            this.callerAccountId = callerAccountId;
            this.requestId = requestId;
        }

        /**
         * @see V2NIMSignallingCallSetupParams#setServerExtension(String)
         */
        public Builder serverExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        /**
         * @see V2NIMSignallingCallSetupParams#setSignallingConfig(V2NIMSignallingConfig)
         */
        public Builder signallingConfig(V2NIMSignallingConfig signallingConfig) {
            this.signallingConfig = signallingConfig;
            return this;
        }

        /**
         * @see V2NIMSignallingCallSetupParams#setRtcConfig(V2NIMSignallingRtcConfig)
         */
        public Builder rtcConfig(V2NIMSignallingRtcConfig rtcConfig) {
            this.rtcConfig = rtcConfig;
            return this;
        }

        /**
         * Creates a new instance on every call and copies the optional values through the setters.
         * Objects returned earlier are not changed by later Builder calls, and two build() calls
         * give distinct objects with equal contents.
         */
        public V2NIMSignallingCallSetupParams build() {
            V2NIMSignallingCallSetupParams params = new V2NIMSignallingCallSetupParams(channelId, callerAccountId, requestId);
            params.setServerExtension(serverExtension);
            params.setSignallingConfig(signallingConfig);
            params.setRtcConfig(rtcConfig);

            return params;
        }
    }
}
