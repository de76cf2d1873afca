/*
 * Maps an upload failure and the address it used to a RetryDecision: transport failures retry
 * while retries remain, and the address's IM NOS LBS origin is passed into RetryDecision.of.
 */
package com.netease.nimlib.net.nos.lbs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 根据失败类型和当前线路决策重试、IM LBS 刷新和兜底策略。
 */
public class RetryPolicy {

    @NonNull
    public RetryDecision decide(@NonNull FailureKind failureKind, @Nullable UploadAddress address,
                          int retryCount, int maxRetryCount) {
        // A negative limit is clamped to 0, which means no retry; with a limit of 2, counts 0 and
        // 1 retry and count 2 falls through.
        int maxCount = Math.max(0, maxRetryCount);
        boolean imLbs = isFromImNosLbs(address);
        switch (failureKind) {
            case HTTP_TRANSPORT_FAILURE:
                if (retryCount < maxCount) {
                    return RetryDecision.retry();
                }
                return RetryDecision.of(imLbs, false);
            case HTTP_5XX:
                return RetryDecision.of(imLbs, imLbs);
            default:
                return RetryDecision.noRetry();
        }
    }

    public boolean shouldRetry(@NonNull FailureKind failureKind, int retryCount, int maxRetryCount) {
        int maxCount = Math.max(0, maxRetryCount);
        return failureKind == FailureKind.HTTP_TRANSPORT_FAILURE && retryCount < maxCount;
    }

    /**
     * This is the same test that scheduleLbsRefresh applies to a failed address.
     */
    private static boolean isFromImNosLbs(@Nullable UploadAddress address) {
        return address != null
                && !address.isDefaultAddress()
                && address.getSource() == UploadSource.IM_NOS_LBS;
    }
}
