/*
 * Carries the arguments for joining a channel: a channel id fixed at construction, plus an
 * optional server extension, signalling configuration and RTC configuration. isValid only checks
 * that the channel id is non-empty and makes no account comparison, so it does not read NimConfig.
 * The nested Builder fills one shared instance and returns it from build().
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingRtcConfig;

/**
 * 加入频道请求参数
 */
public class V2NIMSignallingJoinParams {

    /**
     * Log tag used by isValid for its single rejection message.
     */
    private static final String TAG = "V2NIMSignallingJoinParams";

    /**
     * 指定的房间名称/呼叫链接等
     */
    private final String channelId;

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
     * Delegates with null, so isValid on such an instance returns false.
     */
    private V2NIMSignallingJoinParams() {
        this(null);
    }

    /**
     * The only required value. It is not checked here, and an empty or null id is reported later
     * by isValid.
     */
    public V2NIMSignallingJoinParams(String channelId) {
        this.channelId = channelId;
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
     * @return true: 有效，false: 无效
     */
    public boolean isValid() {
        // This is the only rule: channelId must be non-null and non-empty. A blank " " passes, and
        // every optional field may stay null.
        if (TextUtils.isEmpty(channelId)) {
            NimLog.e(TAG, "channelId is invalid");
            return false;
        }

        return true;
    }

    public static class Builder {

        /**
         * The shared instance; each fluent method sets a field on it and returns the Builder for
         * chaining.
         */
        private final V2NIMSignallingJoinParams params;

        public Builder(String channelId) {
            params = new V2NIMSignallingJoinParams(channelId);
        }

        /**
         * @see V2NIMSignallingJoinParams#setServerExtension(String)
         */
        public Builder serverExtension(String serverExtension) {
            params.setServerExtension(serverExtension);
            return this;
        }

        /**
         * @see V2NIMSignallingJoinParams#setSignallingConfig(V2NIMSignallingConfig)
         */
        public Builder signallingConfig(V2NIMSignallingConfig signallingConfig) {
            params.setSignallingConfig(signallingConfig);
            return this;
        }

        /**
         * @see V2NIMSignallingJoinParams#setRtcConfig(V2NIMSignallingRtcConfig)
         */
        public Builder rtcConfig(V2NIMSignallingRtcConfig rtcConfig) {
            params.setRtcConfig(rtcConfig);
            return this;
        }

        /**
         * Returns the same instance on every call without validation, so setters used after
         * build() still change it.
         */
        public V2NIMSignallingJoinParams build() {
            return params;
        }
    }
}
