package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.List;

/**
 * The read receipts of a team message: the message, its session and sender, then either how many
 * members have read it and how many have not (with the newest reader), or who has and who has not.
 */
public class TeamMsgAckInfo implements Serializable {

    private final String msgId;

    private final String sessionId;

    private final String sender;

    private int ackCount;

    private int unAckCount;

    private String newReaderAccount;

    private List<String> ackAccountList;

    private List<String> unAckAccountList;

    public TeamMsgAckInfo(String msgId, String sessionId, String sender, int ackCount, int unAckCount, String newReaderAccount) {
        this.msgId = msgId;
        this.sessionId = sessionId;
        this.sender = sender;
        this.ackCount = ackCount;
        this.unAckCount = unAckCount;
        this.newReaderAccount = newReaderAccount;
    }

    public String getMsgId() {
        return msgId;
    }

    public TeamMsgAckInfo(String msgId, String sessionId, String sender, List<String> ackAccountList, List<String> unAckAccountList) {
        this.msgId = msgId;
        this.sessionId = sessionId;
        this.sender = sender;
        this.ackAccountList = ackAccountList;
        this.unAckAccountList = unAckAccountList;
        this.ackCount = ackAccountList == null ? 0 : ackAccountList.size();
        this.unAckCount = unAckAccountList == null ? 0 : unAckAccountList.size();
    }
}
