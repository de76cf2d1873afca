package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * A team message's read receipt: how many members have read it and how many not.
 */
public class TeamMessageReceipt implements Serializable {

    private final TeamMsgAckInfo ackInfo;

    public TeamMessageReceipt(TeamMsgAckInfo ackInfo) {
        this.ackInfo = ackInfo;
    }

    public String getMsgId() {
        return ackInfo.getMsgId();
    }
}
