/*
 * Holds the fields for publishing a custom user status: a status code and duration fixed at
 * construction, plus extension, online-only and multi-sync settings filled in by setters or the
 * nested Builder. isValid requires the code to be at least 10000 and the duration to lie in [60,
 * 604800], and on the first failure it logs an error and returns false. The Builder keeps the same
 * five values with the same defaults; build passes the two required ones to the public
 * constructor, then copies the rest through the setters.
 */
package com.netease.nimlib.sdk.v2.subscription.params;

import com.netease.nimlib.log.NimLog;

/**
 * 自定义用户状态发布参数定义。
 *
 */
public class V2NIMCustomUserStatusParams {
    private static final String TAG = "V2NIMCustomUserStatusParams";
    /**
     * 自定义用户状态码，取值范围[10000, +∞)。
     */
    private final Integer statusType;
    /**
     * Inclusive lower bound: 10000 passes isValid, 9999 fails.
     */
    private static final int MIN_STATUS_TYPE = 10000;
    /**
     * 状态存活时间，取值范围[60, 604800]。
     */
    private final Long duration;
    private static final long MIN_DURATION = 60;
    /**
     * 7*24*60*60 gives 604800, the inclusive upper bound that isValid checks.
     */
    private static final long MAX_DURATION = 7 * 24 * 60 * 60;
    /**
     * 自定义用户状态的扩展信息。
     */
    private String extension;
    /**
     * 状态是否只同步给当前订阅的在线用户。
     */
    private boolean onlineOnly = true;
    /**
     * 状态是否向多端同步
     */
    private boolean multiSync = false;

    /**
     * Leaves statusType null, so getStatusType yields 0 and isValid rejects the instance; duration
     * is still set to 60.
     */
    @SuppressWarnings("unused")
    private V2NIMCustomUserStatusParams() {
        this.statusType = null;
        this.duration = 60L;
    }

    public V2NIMCustomUserStatusParams(int statusType,
                                       long duration) {
        this.statusType = statusType;
        this.duration = duration;
    }

    /**
     * 获取自定义用户状态码
     *
     * @return 自定义用户状态码
     */
    public int getStatusType() {
        // statusType is null only after the private constructor; returning 0 here avoids unboxing
        // null, which would throw NullPointerException.
        if (statusType == null) {
            return 0;
        }

        return statusType;
    }

    /**
     * 获取状态存活时间
     *
     * @return 状态存活时间
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 获取自定义用户状态的扩展信息。
     *
     * @return 自定义用户状态的扩展信息
     */
    public String getExtension() {
        return extension;
    }

    /**
     * 设置自定义用户状态的扩展信息。
     *
     * @param extension 自定义用户状态的扩展信息
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * 获取状态是否只同步给当前在线用户
     *
     * @return 是否只同步给当前在线用户
     */
    public boolean isOnlineOnly() {
        return onlineOnly;
    }

    /**
     * 设置状态是否只同步给当前在线用户
     *
     * @param onlineOnly 是否只同步给当前在线用户
     */
    public void setOnlineOnly(boolean onlineOnly) {
        this.onlineOnly = onlineOnly;
    }

    /**
     * 获取状态是否向多端同步
     *
     * @return 是否向多端同步
     */
    public boolean isMultiSync() {
        return multiSync;
    }

    /**
     * 设置状态是否向多端同步
     *
     * @param multiSync 是否向多端同步
     */
    public void setMultiSync(boolean multiSync) {
        this.multiSync = multiSync;
    }

    public boolean isValid() {
        // The null test must come first, because comparing a null Integer with an int unboxes it
        // and throws NullPointerException.
        if (statusType == null || statusType < MIN_STATUS_TYPE) {
            NimLog.error(TAG, "statusType is invalid");
            return false;
        }

        // Same order as above; both ends are inclusive, so 60 and 604800 pass while 59 and 604801
        // fail.
        if (duration == null || duration < MIN_DURATION || duration > MAX_DURATION) {
            NimLog.error(TAG, "duration is invalid");
            return false;
        }

        return true;
    }

    /**
     * Lets callers set the optional fields in a chain, since each setter returns this; the
     * required code and duration come only from the constructor.
     */
    public static class Builder {
        private int statusType;

        private long duration;

        private String extension;

        private boolean onlineOnly = true;

        private boolean multiSync = false;

        public Builder(int statusType, long duration) {
            this.statusType = statusType;
            this.duration = duration;
        }

        public Builder extension(String extension) {
            this.extension = extension;
            return this;
        }

        public Builder onlineOnly(boolean onlineOnly) {
            this.onlineOnly = onlineOnly;
            return this;
        }

        public Builder multiSync(boolean multiSync) {
            this.multiSync = multiSync;
            return this;
        }

        /**
         * Creates a new params object from the builder's current values on each call; validation
         * is left to isValid on the result.
         */
        public V2NIMCustomUserStatusParams build() {
            V2NIMCustomUserStatusParams params = new V2NIMCustomUserStatusParams(
                    statusType,
                    duration
            );
            params.setExtension(extension);
            params.setOnlineOnly(onlineOnly);
            params.setMultiSync(multiSync);
            return params;
        }
    }
}
