package com.netease.nimlib.sdk.v2.message.model;

/**
 * How long one account took part in a call, in seconds.
 */
public class V2NIMMessageCallDuration {

    private final String accountId;

    private final int duration;

    public V2NIMMessageCallDuration(String accountId, int duration) {
        this.accountId = accountId;
        this.duration = duration;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getDuration() {
        return duration;
    }
}
