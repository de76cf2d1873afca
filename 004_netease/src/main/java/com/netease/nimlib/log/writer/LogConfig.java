/*
 * Holds the log storage limits: sizes in MB, retention in days, a cleanup ratio and a compression
 * flag. Instances built through create or fromSdkOptions are clamped by normalize, while the
 * public constructor keeps the in-range defaults. Byte getters widen to long before multiplying.
 */
package com.netease.nimlib.log.writer;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.SDKOptions;

import java.io.Serializable;

public class LogConfig implements Serializable {

    private static final long serialVersionUID = 4684388733633557704L;

    /**
     * 日志总大小限制（单位为 MB）
     */
    public int totalLogSizeInMB = 200;

    /**
     * 单个日志文件大小限制（单位为 MB）
     */
    public int maxLogFileSizeInMB = 10;

    /**
     * 日志保留天数
     */
    public int logRetentionDays = 10;

    /**
     * 日志清理目标大小比例
     */
    public float logCleanupRatio = 1.0f;

    /**
     * 是否启用日志归档压缩
     */
    public boolean archivedLogCompressionEnabled = true;


    /**
     * Keeps the field defaults, which are already within normalize's ranges.
     */
    public LogConfig() {
    }

    /**
     * Copies all five fields. Used only by copy, so callers can edit a copy without touching the
     * original.
     */
    private LogConfig(@NonNull LogConfig other) {
        this.totalLogSizeInMB = other.totalLogSizeInMB;
        this.maxLogFileSizeInMB = other.maxLogFileSizeInMB;
        this.logRetentionDays = other.logRetentionDays;
        this.logCleanupRatio = other.logCleanupRatio;
        this.archivedLogCompressionEnabled = other.archivedLogCompressionEnabled;
    }

    /**
     * 归一化参数
     */
    @NonNull
    public LogConfig normalize() {
        // Clamps in place and returns this. Example: size 0 becomes 1, a ratio of NaN or -0.5
        // becomes 0, and 1.5 becomes 1.0.
        if (totalLogSizeInMB < 1) {
            totalLogSizeInMB = 1;
        }
        if (maxLogFileSizeInMB < 1) {
            maxLogFileSizeInMB = 1;
        }
        if (logRetentionDays < 1) {
            logRetentionDays = 1;
        }
        if (Float.isNaN(logCleanupRatio) || logCleanupRatio < 0) {
            logCleanupRatio = 0;
        }
        if (logCleanupRatio > 1.0f) {
            logCleanupRatio = 1.0f;
        }
        return this;
    }

    @NonNull
    public LogConfig copy() {
        return new LogConfig(this);
    }

    public long getTotalLogSizeBytes() {
        // The long literals force long math. Example: 200 gives 209715200, and values of 2048 MB
        // or more cannot overflow int.
        return totalLogSizeInMB * 1024L * 1024L;
    }

    public long getMaxLogFileSizeBytes() {
        return maxLogFileSizeInMB * 1024L * 1024L;
    }

    @NonNull
    public static LogConfig fromSdkOptions(SDKOptions options) {
        // Null options give the defaults, without going through create.
        if (options == null) {
            return new LogConfig();
        }
        return create(
                options.totalLogSizeInMB,
                options.maxLogFileSizeInMB,
                options.logRetentionDays,
                options.logCleanupRatio,
                options.archivedLogCompressionEnabled
        );
    }

    @NonNull
    public static LogConfig create(
            int totalLogSizeInMB,
            int maxLogFileSizeInMB,
            int logRetentionDays,
            float logCleanupRatio,
            boolean archivedLogCompressionEnabled
    ) {
        LogConfig config = new LogConfig();
        config.totalLogSizeInMB = totalLogSizeInMB;
        config.maxLogFileSizeInMB = maxLogFileSizeInMB;
        config.logRetentionDays = logRetentionDays;
        config.logCleanupRatio = logCleanupRatio;
        config.archivedLogCompressionEnabled = archivedLogCompressionEnabled;
        return config.normalize();
    }
}
