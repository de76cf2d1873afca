package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.List;

/**
 * The read receipts of a team message: its session (the team), its client id and its server id,
 * then either how many members have read it and how many have not (with the newest reader), or
 * who has and who has not.
 */
public class TeamMsgAckInfo implements Serializable {

    private final String sessionId;

    private final String msgId;

    private final String serverId;

    private int ackCount;

    private int unAckCount;

    private String newReaderAccount;

    private List<String> ackAccountList;

    private List<String> unAckAccountList;

    public TeamMsgAckInfo(String sessionId, String msgId, String serverId, int ackCount, int unAckCount, String newReaderAccount) {
        this.sessionId = sessionId;
        this.msgId = msgId;
        this.serverId = serverId;
        this.ackCount = ackCount;
        this.unAckCount = unAckCount;
        this.newReaderAccount = newReaderAccount;
    }

    public String getMsgId() {
        return msgId;
    }

    public TeamMsgAckInfo(String sessionId, String msgId, String serverId, List<String> ackAccountList, List<String> unAckAccountList) {
        this.sessionId = sessionId;
        this.msgId = msgId;
        this.serverId = serverId;
        this.ackAccountList = ackAccountList;
        this.unAckAccountList = unAckAccountList;
        this.ackCount = ackAccountList == null ? 0 : ackAccountList.size();
        this.unAckCount = unAckAccountList == null ? 0 : unAckAccountList.size();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getServerId() {
        return serverId;
    }

    public int getAckCount() {
        return ackCount;
    }

    public int getUnAckCount() {
        return unAckCount;
    }

    public String getNewReaderAccount() {
        return newReaderAccount;
    }

    public List<String> getAckAccountList() {
        return ackAccountList;
    }

    public List<String> getUnAckAccountList() {
        return unAckAccountList;
    }
}
