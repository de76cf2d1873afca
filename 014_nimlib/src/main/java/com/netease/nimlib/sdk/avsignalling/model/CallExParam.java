/*
 * Carries the parameters of a combined call request: channel type, account id and request id are
 * fixed at construction, and the rest are optional. Instances come only from the nested
 * CallExParamBuilder, because the constructor is private. Nothing outside this class can change a
 * field after build, since there are only getters. The builder copies its values into a new
 * instance on each build.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

public class CallExParam {

    private final ChannelType channelType;

    private final String accountId;

    private final String requestId;

    private String channelName;

    private String channelExt;

    /**
     * The optional fields use boxed types, so a value the builder never set stays null instead of
     * becoming 0 or false, and readers can tell unset from an explicit zero or false.
     */
    private Long selfUid;

    private Boolean offlineEnable;

    private String customInfo;

    private SignallingPushConfig pushConfig;

    private String nertcChannelName;

    private Long nertcTokenTtl;

    /**
     * Although named like a map, this is held and passed on as a plain String.
     */
    private String nertcJoinRoomQueryParamMap;

    /**
     * Private, so the nested builder is the only way to make an instance; it sets the three final
     * fields and leaves the rest null for build to fill.
     */
    private CallExParam(ChannelType channelType, String accountId, String requestId) {
        this.channelType = channelType;
        this.accountId = accountId;
        this.requestId = requestId;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public String getAccountId() {
        return accountId;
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

    public Long getSelfUid() {
        return selfUid;
    }

    public Boolean getOfflineEnable() {
        return offlineEnable;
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

    public String getNertcJoinRoomQueryParamMap() {
        return nertcJoinRoomQueryParamMap;
    }

    /**
     * @see CallExParam
     */
    public static final class CallExParamBuilder {
        private final ChannelType channelType;

        private final String accountId;

        private final String requestId;

        private String channelName;

        private String channelExt;

        private Long selfUid;

        private Boolean offlineEnable;

        private String customInfo;

        private SignallingPushConfig pushConfig;

        private String nertcChannelName;

        private Long nertcTokenTtl;

        private String nertcJoinRoomQueryParamMap;

        /**
         * The three required values are stored as given; neither this constructor nor build checks
         * them, so null or empty values pass through to the result.
         */
        public CallExParamBuilder(ChannelType channelType, String accountId, String requestId) {
            this.channelType = channelType;
            this.accountId = accountId;
            this.requestId = requestId;
        }

        public CallExParamBuilder withChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public CallExParamBuilder withChannelExt(String channelExt) {
            this.channelExt = channelExt;
            return this;
        }

        public CallExParamBuilder withSelfUid(Long selfUid) {
            this.selfUid = selfUid;
            return this;
        }

        public CallExParamBuilder withOfflineEnable(Boolean offlineEnable) {
            this.offlineEnable = offlineEnable;
            return this;
        }

        public CallExParamBuilder withCustomInfo(String customInfo) {
            this.customInfo = customInfo;
            return this;
        }

        public CallExParamBuilder withPushConfig(SignallingPushConfig pushConfig) {
            this.pushConfig = pushConfig;
            return this;
        }

        public CallExParamBuilder withNertcChannelName(String nertcChannelName) {
            this.nertcChannelName = nertcChannelName;
            return this;
        }

        public CallExParamBuilder withNertcTokenTtl(Long nertcTokenTtl) {
            this.nertcTokenTtl = nertcTokenTtl;
            return this;
        }

        public CallExParamBuilder withNertcJoinRoomQueryParamMap(String nertcJoinRoomQueryParamMap) {
            this.nertcJoinRoomQueryParamMap = nertcJoinRoomQueryParamMap;
            return this;
        }

        public CallExParam build() {
            // Despite its name, the local variable holds the product. Each field is copied across,
            // so changing the builder afterwards does not affect an instance already built, though
            // a pushConfig object is shared by reference.
            CallExParam builder = new CallExParam(channelType, accountId, requestId);
            builder.nertcChannelName = nertcChannelName;
            builder.channelExt = channelExt;
            builder.pushConfig = pushConfig;
            builder.channelName = channelName;
            builder.customInfo = customInfo;
            builder.nertcJoinRoomQueryParamMap = nertcJoinRoomQueryParamMap;
            builder.selfUid = selfUid;
            builder.offlineEnable = offlineEnable;
            builder.nertcTokenTtl = nertcTokenTtl;
            return builder;
        }
    }
}
