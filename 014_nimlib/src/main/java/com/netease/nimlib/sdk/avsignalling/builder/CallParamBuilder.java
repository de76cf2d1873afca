/*
 * Collects the arguments for a call and turns them into a CallParams object. The constructor takes
 * the three required values, and each setter stores one optional value and returns the builder for
 * chaining. build checks the required values before passing all eleven on.
 */
package com.netease.nimlib.sdk.avsignalling.builder;

import android.text.TextUtils;

import com.netease.nimlib.avsignalling.model.CallParams;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

public class CallParamBuilder {

    private String nertcChannelName;

    private SignallingPushConfig pushConfig;

    private String customInfo;

    private String channelName;

    private ChannelType channelType;

    private boolean offlineEnable;

    private String channelExt;

    private String accountId;

    private String requestId;

    /**
     * Stays 0 unless selfUid is called; offlineEnable likewise stays false, while the object
     * fields, including the boxed nertcTokenTtl, stay null.
     */
    private long selfUid;

    private Long nertcTokenTtl;

    public CallParamBuilder(ChannelType channelType, String accountId, String requestId) {
        this.channelType = channelType;
        this.accountId = accountId;
        this.requestId = requestId;
    }

    public CallParamBuilder channelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public CallParamBuilder channelExt(String channelExt) {
        this.channelExt = channelExt;
        return this;
    }

    public CallParamBuilder selfUid(long selfUid) {
        this.selfUid = selfUid;
        return this;
    }

    /**
     * The setter is named offlineEnabled but writes the offlineEnable field.
     */
    public CallParamBuilder offlineEnabled(boolean offlineEnable) {
        this.offlineEnable = offlineEnable;
        return this;
    }

    public CallParamBuilder customInfo(String customInfo) {
        this.customInfo = customInfo;
        return this;
    }

    public CallParamBuilder pushConfig(SignallingPushConfig pushConfig) {
        this.pushConfig = pushConfig;
        return this;
    }

    public CallParamBuilder nertcChannelName(String nertcChannelName) {
        this.nertcChannelName = nertcChannelName;
        return this;
    }

    public CallParamBuilder nertcTokenTtl(Long nertcTokenTtl) {
        this.nertcTokenTtl = nertcTokenTtl;
        return this;
    }

    public CallParams build() {
        // An empty string counts as missing: new CallParamBuilder(type, "", "r").build() throws,
        // while unset optional fields never cause a failure.
        if (channelType == null || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(requestId)) {
            throw new IllegalArgumentException("CallParamBuilder  illegal , (channelType , accountId , requestId) parameters must not null");
        }
        // Each build returns a new CallParams, so one builder can produce several.
        return new CallParams(channelType, accountId, requestId, channelName, channelExt, selfUid, offlineEnable, customInfo, pushConfig, nertcChannelName, nertcTokenTtl);
    }
}
