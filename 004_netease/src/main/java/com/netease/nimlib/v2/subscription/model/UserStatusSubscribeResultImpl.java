package com.netease.nimlib.v2.subscription.model;

import com.netease.nimlib.sdk.v2.subscription.result.V2NIMUserStatusSubscribeResult;

/**
 * One of the account's status subscriptions: whose status, for how long (seconds), and when it ends.
 */
public class UserStatusSubscribeResultImpl implements V2NIMUserStatusSubscribeResult {

    private final String accountId;

    private final long duration;

    private final long subscribeTime;

    public UserStatusSubscribeResultImpl(String accountId, long duration, long subscribeTime) {
        this.accountId = accountId;
        this.duration = duration;
        this.subscribeTime = subscribeTime;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getDuration() {
        return duration;
    }

    public long getSubscribeTime() {
        return subscribeTime;
    }
}
