/*
 * Carries the parameters for accepting an invitation and joining its channel in one request:
 * channel id, account id and request id are fixed at construction, and the rest are optional. Only
 * the nested JoinAndAcceptParamBuilder can create instances. With only getters exposed, a built
 * instance cannot be changed from outside the class.
 */
package com.netease.nimlib.sdk.avsignalling.model;

public class JoinAndAcceptParam {

    private final String channelId;

    private final String accountId;

    private final String requestId;

    /**
     * Boxed optional fields stay null when the builder never sets them, which keeps unset
     * distinguishable from 0 or false.
     */
    private Long selfUid;

    private Boolean offlineEnable;

    private String customInfo;

    private String nertcChannelName;

    private Long nertcTokenTtl;

    /**
     * Held and passed on as a single String despite the map in its name.
     */
    private String nertcJoinRoomQueryParamMap;

    /**
     * The private constructor sets only the three final fields; build fills in the six optional
     * ones afterwards.
     */
    private JoinAndAcceptParam(String channelId, String accountId, String requestId) {
        this.channelId = channelId;
        this.accountId = accountId;
        this.requestId = requestId;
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

    public Long getSelfUid() {
        return selfUid;
    }

    public Boolean getOfflineEnable() {
        return offlineEnable;
    }

    public String getCustomInfo() {
        return customInfo;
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
     * @see JoinAndAcceptParam
     */
    public static final class JoinAndAcceptParamBuilder {
        private final String channelId;

        private final String accountId;

        private final String requestId;

        private Long selfUid;

        private Boolean offlineEnable;

        private String customInfo;

        private String nertcChannelName;

        private Long nertcTokenTtl;

        private String nertcJoinRoomQueryParamMap;

        /**
         * No check is made here or in build, so a null channelId, accountId or requestId reaches
         * the built object unchanged.
         */
        public JoinAndAcceptParamBuilder(String channelId, String accountId, String requestId) {
            this.channelId = channelId;
            this.accountId = accountId;
            this.requestId = requestId;
        }

        public JoinAndAcceptParamBuilder withSelfUid(Long selfUid) {
            this.selfUid = selfUid;
            return this;
        }

        public JoinAndAcceptParamBuilder withOfflineEnable(Boolean offlineEnable) {
            this.offlineEnable = offlineEnable;
            return this;
        }

        public JoinAndAcceptParamBuilder withCustomInfo(String customInfo) {
            this.customInfo = customInfo;
            return this;
        }

        public JoinAndAcceptParamBuilder withNertcChannelName(String nertcChannelName) {
            this.nertcChannelName = nertcChannelName;
            return this;
        }

        public JoinAndAcceptParamBuilder withNertcTokenTtl(Long nertcTokenTtl) {
            this.nertcTokenTtl = nertcTokenTtl;
            return this;
        }

        public JoinAndAcceptParamBuilder withNertcJoinRoomQueryParamMap(String nertcJoinRoomQueryParamMap) {
            this.nertcJoinRoomQueryParamMap = nertcJoinRoomQueryParamMap;
            return this;
        }

        public JoinAndAcceptParam build() {
            // Each call makes a fresh instance and copies all six optional values, so the builder
            // can be changed and built again without touching earlier results.
            JoinAndAcceptParam builder = new JoinAndAcceptParam(channelId, accountId, requestId);
            builder.nertcTokenTtl = nertcTokenTtl;
            builder.nertcJoinRoomQueryParamMap = nertcJoinRoomQueryParamMap;
            builder.selfUid = selfUid;
            builder.nertcChannelName = nertcChannelName;
            builder.customInfo = customInfo;
            builder.offlineEnable = offlineEnable;
            return builder;
        }
    }
}
