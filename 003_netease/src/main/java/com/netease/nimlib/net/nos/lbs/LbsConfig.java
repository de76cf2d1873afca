/*
 * Holds the upload strategy values: cache ttl, retry count, upload timeout and LBS refresh
 * interval, all kept in milliseconds. fromJson and toJson work in seconds, so values are converted
 * at the JSON boundary. Defaults fill in any missing key.
 */
package com.netease.nimlib.net.nos.lbs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.util.JsonUtils;

import org.json.JSONObject;

/**
 * IM NOS 上传策略。
 */
public class LbsConfig {

    /**
     * 默认上传缓存时长，单位毫秒（30 分钟）。
     */
    private static final long DEFAULT_CACHE_TTL_MILLIS = 30 * 60 * 1000L;

    /**
     * 默认上传超时，单位毫秒（15 秒）。
     */
    private static final long DEFAULT_UPLOAD_TIMEOUT_MILLIS = 15 * 1000L;

    /**
     * 默认最大重试次数。
     */
    private static final int DEFAULT_MAX_RETRY = 1;

    /**
     * 默认 LBS 刷新间隔，单位毫秒（5 分钟）。
     */
    private static final long DEFAULT_LBS_REFRESH_INTERVAL_MILLIS = 5 * 60 * 1000L;

    /**
     * 上传缓存时长，单位毫秒。
     */
    private final long cacheTtlMillis;

    /**
     * 最大重试次数。
     */
    private final int maxRetry;

    /**
     * 上传超时时间，单位毫秒。
     */
    private final long uploadTimeoutMillis;

    /**
     * LBS 刷新间隔，单位毫秒。
     */
    private final long lbsRefreshIntervalMillis;

    /**
     * Only maxRetry is clamped here, to at least 0; millisecond values are stored as given,
     * negatives included.
     */
    public LbsConfig(long cacheTtlMillis, int maxRetry, long uploadTimeoutMillis, long lbsRefreshIntervalMillis) {
        this.cacheTtlMillis = cacheTtlMillis;
        this.maxRetry = Math.max(0, maxRetry);
        this.uploadTimeoutMillis = uploadTimeoutMillis;
        this.lbsRefreshIntervalMillis = lbsRefreshIntervalMillis;
    }

    @NonNull
    public static LbsConfig defaults() {
        return new LbsConfig(
                DEFAULT_CACHE_TTL_MILLIS,
                DEFAULT_MAX_RETRY,
                DEFAULT_UPLOAD_TIMEOUT_MILLIS,
                DEFAULT_LBS_REFRESH_INTERVAL_MILLIS
        );
    }

    @NonNull
    public static LbsConfig fromJson(@Nullable JSONObject config) {
        LbsConfig defaultConfig = defaults();
        if (config == null) {
            return defaultConfig;
        }
        // Missing keys use the same defaults as the constants; for example, no cacheTTL gives 1800
        // s, which is 1800000 ms. Negative seconds become 0 through secondsToMillis.
        return new LbsConfig(
                secondsToMillis(config.optInt("cacheTTL", 1800)),
                config.optInt("maxRetry", 1),
                secondsToMillis(config.optInt("uploadTimeout", 15)),
                secondsToMillis(config.optInt("lbsRefreshInterval", 300))
        );
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // Writing back in seconds truncates: an upload timeout of 1500 ms is saved as 1, so a
        // round trip loses sub-second parts. A negative millisecond value is written as 0.
        JsonUtils.putObject(jsonObject, "cacheTTL", millisToSeconds(cacheTtlMillis));
        JsonUtils.putObject(jsonObject, "maxRetry", maxRetry);
        JsonUtils.putObject(jsonObject, "uploadTimeout", millisToSeconds(uploadTimeoutMillis));
        JsonUtils.putObject(jsonObject, "lbsRefreshInterval", millisToSeconds(lbsRefreshIntervalMillis));
        return jsonObject;
    }

    public long getCacheTtlMillis() {
        return cacheTtlMillis;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public long getUploadTimeoutMillis() {
        return uploadTimeoutMillis;
    }

    public long getLbsRefreshIntervalMillis() {
        return lbsRefreshIntervalMillis;
    }

    private static long secondsToMillis(int seconds) {
        // The multiplication is done in long after clamping, so large second counts do not
        // overflow int; for example, 300 gives 300000.
        return Math.max(0, seconds) * 1000L;
    }

    private static int millisToSeconds(long millis) {
        // Divides before clamping, so -1500 ms gives -1, which is then clamped to 0.
        return (int) Math.max(0, millis / 1000L);
    }

    @Override
    public String toString() {
        return "IMNosUploadLbsConfig{" +
                "cacheTtlMillis=" + cacheTtlMillis +
                ", maxRetry=" + maxRetry +
                ", uploadTimeoutMillis=" + uploadTimeoutMillis +
                ", lbsRefreshIntervalMillis=" + lbsRefreshIntervalMillis +
                '}';
    }
}
