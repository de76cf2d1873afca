/*
 * Six values fixed at construction and exposed only through getters, so one built instance cannot
 * be altered by the request that reads it. The push config is held by reference, so changes to
 * that object after construction still show through getPushConfig.
 */
package com.netease.nimlib.avsignalling.data;

import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

/**
 * What InviteParamBuilder builds for the invite, cancel, reject and accept requests.
 */
public class InviteParams {

    private final String channelId;

    private final String accountId;

    /**
     * Stored as given; nothing here generates or checks the request id.
     */
    private final String requestId;

    private final String customInfo;

    /**
     * A primitive boolean, so it cannot be unset: false stands for both off and not given.
     */
    private final boolean offlineEnabled;

    private final SignallingPushConfig pushConfig;

    public InviteParams(String channelId, String accountId, String requestId, String customInfo,
                        boolean offlineEnabled, SignallingPushConfig pushConfig) {
        this.channelId = channelId;
        this.accountId = accountId;
        this.requestId = requestId;
        this.customInfo = customInfo;
        this.offlineEnabled = offlineEnabled;
        this.pushConfig = pushConfig;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public SignallingPushConfig getPushConfig() {
        return pushConfig;
    }
}
