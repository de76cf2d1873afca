package com.netease.nimlib.sdk.v2.avsignalling.config;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;

/**
 * 信令服务RTC配置。
 * <p>
 * 用于配置信令服务中RTC相关的参数，包括房间名称、过期时间和RTC附加信息。
 * </p>
 */
public class V2NIMSignallingRtcConfig {
    /**
     * RTC房间名称。
     * <p>
     * 如果为空，则使用信令频道的名称字符串；否则使用设置的值作为房间名。
     * </p>
     */
    private String rtcChannelName;

    /**
     * RTC Token的过期时间（秒）。
     */
    private Long rtcTokenTtl;

    /**
     * RTC附加信息。
     * <p>
     * 客户自定义的RTC附加信息。
     * </p>
     */
    private String rtcParams;

    /**
     * 默认构造函数。
     * <p>
     * 初始化信令RTC配置。
     * </p>
     */
    public V2NIMSignallingRtcConfig() {
    }

    /**
     * 构造函数，初始化RTC配置。
     *
     * @param rtcChannelName RTC房间名称。
     * @param rtcTokenTtl RTC Token的过期时间（秒）。
     * @param rtcParams RTC附加信息。
     */
    public V2NIMSignallingRtcConfig(String rtcChannelName, Long rtcTokenTtl, String rtcParams) {
        // No argument is checked here. A null or empty rtcChannelName is stored as is, and a null
        // rtcTokenTtl stays null rather than becoming zero.
        this.rtcChannelName = rtcChannelName;
        this.rtcTokenTtl = rtcTokenTtl;
        this.rtcParams = rtcParams;
    }

    /**
     * 获取RTC房间名称。
     *
     * @return RTC房间名称。
     */
    public String getRtcChannelName() {
        return rtcChannelName;
    }

    /**
     * 设置RTC房间名称。
     * <p>
     * 如果为空，则使用信令频道的名称字符串。
     * </p>
     *
     * @param rtcChannelName RTC房间名称。
     */
    public void setRtcChannelName(String rtcChannelName) {
        this.rtcChannelName = rtcChannelName;
    }

    /**
     * 获取RTC Token的过期时间（秒）。
     *
     * @return RTC Token的过期时间。
     */
    public Long getRtcTokenTtl() {
        return rtcTokenTtl;
    }

    /**
     * 设置RTC Token的过期时间（秒）。
     *
     * @param rtcTokenTtl RTC Token的过期时间。
     */
    public void setRtcTokenTtl(Long rtcTokenTtl) {
        // The value is in seconds. Passing null clears a TTL set earlier, and getRtcTokenTtl then
        // returns null to callers.
        this.rtcTokenTtl = rtcTokenTtl;
    }

    /**
     * 获取RTC附加信息。
     *
     * @return RTC附加信息。
     */
    public String getRtcParams() {
        return rtcParams;
    }

    /**
     * 设置RTC附加信息。
     * <p>
     * 该字段用于存放RTC的附加参数，建议应用在包含多个字段时使用JSONObject格式。
     * </p>
     *
     * @param rtcParams RTC附加信息。
     */
    public void setRtcParams(String rtcParams) {
        this.rtcParams = rtcParams;
    }

    /**
     * 重写 toString 方法，返回配置的字符串表示，根据日志开关决定输出详细信息。
     *
     * @return 信令RTC配置的字符串表示。
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("V2NIMSignallingRtcConfig{");
        // rtcParams is the only field whose output depends on NimLog.isDebugEnabled(). rtcChannelName and
        // rtcTokenTtl are appended in both branches.
        if (NimLog.isDebugEnabled()) {
            sb.append("rtcChannelName='").append(rtcChannelName).append('\'');
            // rtcTokenTtl is a boxed Long that the no-argument constructor leaves null. A null
            // value appends as the text null, not as zero.
            sb.append(", rtcTokenTtl=").append(rtcTokenTtl);
            sb.append(", rtcParams='").append(rtcParams).append('\'');
        } else {
            sb.append("rtcChannelName='").append(rtcChannelName).append('\'');
            sb.append(", rtcTokenTtl=").append(rtcTokenTtl);
        }
        sb.append('}');
        return sb.toString();
    }
}
