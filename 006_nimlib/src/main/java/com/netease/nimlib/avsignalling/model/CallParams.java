/*
 * An immutable bundle of eleven values, set once by the constructor and read by getters. It
 * carries one call's settings: the channel's type, name and extension; the invited account and
 * request id; the caller's uid; and the offline, custom info, push and NERTC options.
 */
package com.netease.nimlib.avsignalling.model;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

/**
 * What CallParamBuilder builds for call: the channel to create, the account to invite, and the
 * caller's own join.
 */
public class CallParams {

    private final ChannelType channelType;

    private final String account;

    private final String requestId;

    private final String channelName;

    private final String channelExt;

    /**
     * A primitive long, so an unset uid reads as 0 rather than null.
     */
    private final long uid;

    /**
     * Primitive flag with no null state; false means both off and not given.
     */
    private final boolean offlineEnabled;

    private final String customInfo;

    private final SignallingPushConfig pushConfig;

    /**
     * May be null; nothing here checks it or supplies a default.
     */
    private final String nertcChannelName;

    /**
     * Boxed, unlike uid, so a missing TTL stays null and can be told apart from 0.
     */
    private final Long nertcTokenTtl;

    /**
     * Argument order matters: account, requestId, channelName and channelExt are four Strings in a
     * row, so a swapped pair compiles without error.
     */
    public CallParams(ChannelType channelType, String account, String requestId, String channelName,
                      String channelExt, long uid, boolean offlineEnabled, String customInfo,
                      SignallingPushConfig pushConfig, String nertcChannelName, Long nertcTokenTtl) {
        this.channelType = channelType;
        this.account = account;
        this.requestId = requestId;
        this.channelName = channelName;
        this.channelExt = channelExt;
        this.uid = uid;
        this.offlineEnabled = offlineEnabled;
        this.customInfo = customInfo;
        this.pushConfig = pushConfig;
        this.nertcChannelName = nertcChannelName;
        this.nertcTokenTtl = nertcTokenTtl;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public String getAccount() {
        return account;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelExt() {
        return channelExt;
    }

    public long getUid() {
        return uid;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public SignallingPushConfig getPushConfig() {
        return pushConfig;
    }

    public String getNertcChannelName() {
        return nertcChannelName;
    }

    public Long getNertcTokenTtl() {
        return nertcTokenTtl;
    }
}
