/*
 * Bundles the joined channel's details, a ChannelFullInfo assembled at construction from the base
 * info and member list, with an integer call status; both are final and read-only.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import java.util.ArrayList;

public class JoinAndAcceptResult {

    private final ChannelFullInfo channelFullInfo;

    private final int callStatus;

    public JoinAndAcceptResult(ChannelBaseInfo baseInfo, ArrayList<MemberInfo> membersInfoList, int callStatus) {
        this.channelFullInfo = new ChannelFullInfo(baseInfo, membersInfoList);
        this.callStatus = callStatus;
    }

    public ChannelFullInfo getChannelFullInfo() {
        return channelFullInfo;
    }

    public int getCallStatus() {
        return callStatus;
    }
}
