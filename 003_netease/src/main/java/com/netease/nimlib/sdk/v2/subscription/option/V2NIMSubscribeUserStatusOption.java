/*
 * Carries the account list, duration and immediate-sync flag for a user-status subscription; the
 * list reference is fixed by the constructor, while duration and sync flag can be changed later.
 * isValid checks the list, then its size, then the duration, and on the first failure logs at
 * debug level and returns false.
 */
package com.netease.nimlib.sdk.v2.subscription.option;

import com.netease.nimlib.log.NimLog;

import java.util.List;

/**
 * 用户状态订阅选项
 */
public class V2NIMSubscribeUserStatusOption {
    private static final String TAG = "V2NIMSubscribeUserStatusOption";

    /**
     * 订阅账号ID列表
     */
    private final List<String> accountIds;

    /**
     * Inclusive upper bound: 100 IDs pass isValid, 101 fail.
     */
    private static final int MAX_ACCOUNT_IDS_SIZE = 100;

    /**
     * 订阅时长
     */
    private long duration = 60L;

    private static final long MIN_DURATION = 60L;

    /**
     * Evaluates to 2,592,000 in int arithmetic and is then widened to long.
     */
    private static final long MAX_DURATION = 30 * 24 * 60 * 60;

    /**
     * 是否立刻同步
     */
    private boolean immediateSync = false;

    /**
     * Leaves accountIds null, so an instance made here always fails isValid's first check.
     */
    private V2NIMSubscribeUserStatusOption() {
        this.accountIds = null;
    }

    public V2NIMSubscribeUserStatusOption(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public V2NIMSubscribeUserStatusOption(List<String> accountIds,
                                          long duration,
                                          boolean immediateSync) {
        this.accountIds = accountIds;
        this.duration = duration;
        this.immediateSync = immediateSync;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isImmediateSync() {
        return immediateSync;
    }

    public void setImmediateSync(boolean immediateSync) {
        this.immediateSync = immediateSync;
    }

    public boolean isValid() {
        if (accountIds == null || accountIds.isEmpty()) {
            NimLog.d(TAG, "subscribeUserStatus accountIds is empty");
            return false;
        }

        if (accountIds.size() > MAX_ACCOUNT_IDS_SIZE) {
            NimLog.d(TAG, "subscribeUserStatus accountIds size is invalid");
            return false;
        }

        // Both ends are inclusive: 60 and 2,592,000 pass, 59 fails, and the default of 60 passes
        // unless it is changed.
        if (duration < MIN_DURATION || duration > MAX_DURATION) {
            NimLog.d(TAG, "subscribeUserStatus duration is invalid");
            return false;
        }

        return true;
    }
}
