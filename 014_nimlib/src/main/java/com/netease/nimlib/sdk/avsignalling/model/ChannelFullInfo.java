package com.netease.nimlib.sdk.avsignalling.model;

import java.util.ArrayList;

/**
 * A channel's base information together with its members.
 */
public class ChannelFullInfo extends ChannelBaseInfo {

    private final ArrayList<MemberInfo> members;

    /**
     * Copies the base information; a null base leaves it empty, a null member list becomes an
     * empty one.
     */
    public ChannelFullInfo(ChannelBaseInfo baseInfo, ArrayList<MemberInfo> members) {
        if (baseInfo != null) {
            this.channelName = baseInfo.channelName;
            this.channelId = baseInfo.channelId;
            this.type = baseInfo.type;
            this.channelExt = baseInfo.channelExt;
            this.createTimestamp = baseInfo.createTimestamp;
            this.expireTimestamp = baseInfo.expireTimestamp;
            this.creatorAccountId = baseInfo.creatorAccountId;
            this.channelStatus = baseInfo.channelStatus;
            this.nertcTokenTtl = baseInfo.nertcTokenTtl;
            this.nertcToken = baseInfo.nertcToken;
            this.nertcJoinRoomResponse = baseInfo.nertcJoinRoomResponse;
        }
        this.members = members != null ? members : new ArrayList<MemberInfo>();
    }

    public ArrayList<MemberInfo> getMembers() {
        return members;
    }
}
