package com.netease.nimlib.sdk.v2.avsignalling.model;

/**
 * 信令相关的rtc信息。
 * <p>
 * 该接口用于获取RTC Token、RTC Token的过期时间以及其他RTC附加信息。
 * </p>
 *
 */
public interface V2NIMSignallingRtcInfo {

    /**
     * 获取RTC Token。
     *
     * @return 返回RTC Token。
     */
    String getRtcToken();

    /**
     * 获取RTC Token的过期时间。
     *
     * @return 返回RTC Token的过期时间。
     */
    Long getRtcTokenTtl();

    /**
     * 获取RTC的附加信息。
     * <p>
     * 该字段用于存储RTC的附加信息，通常为JSONObject格式（如果包含多个信息）。
     * </p>
     *
     * @return 返回RTC的附加信息，类型为String。
     */
    String getRtcParams();
}
