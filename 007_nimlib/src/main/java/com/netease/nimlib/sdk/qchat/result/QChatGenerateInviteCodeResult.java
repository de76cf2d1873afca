/*
 * Bundles what comes back from generating a server invite code: the server and request IDs, the
 * code string and its expiry time, all final, set once by the constructor and exposed through
 * getters.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;

/**
 * 邀请码
 */
public class QChatGenerateInviteCodeResult implements Serializable {

    /**
     * 服务器ID
     */
    private final long serverId;

    /**
     * 请求ID
     */
    private final long requestId;

    /**
     * 邀请码
     */
    private final String inviteCode;

    /**
     * 过期时间
     */
    private final long expireTime;

    /**
     * The three numbers are primitive longs and so can't be null; only inviteCode may be null.
     */
    public QChatGenerateInviteCodeResult(long serverId, long requestId, String inviteCode, long expireTime) {
        this.serverId = serverId;
        this.requestId = requestId;
        this.inviteCode = inviteCode;
        this.expireTime = expireTime;
    }

    /**
     * 服务器ID
     * @return Long
     */
    public long getServerId() {
        return serverId;
    }

    /**
     * 请求ID
     * @return Long
     */
    public long getRequestId() {
        return requestId;
    }

    /**
     * 邀请码
     * @return String
     */
    public String getInviteCode() {
        return inviteCode;
    }

    /**
     * 过期时间
     * @return Long
     */
    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public String toString() {
        // The code is wrapped in single quotes so leading or trailing spaces stay visible, and the
        // text ends with a newline after the closing brace.
        return "QChatGenerateInviteCodeResult{" +
                "serverId=" + serverId +
                ", requestId=" + requestId +
                ", inviteCode='" + inviteCode + '\'' +
                ", expireTime=" + expireTime +
                '}' + "\n";
    }
}
