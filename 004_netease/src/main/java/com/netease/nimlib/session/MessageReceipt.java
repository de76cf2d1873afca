/*
 * Carries a session id, two long timestamps and an optional boxed action time, with a text form
 * for logging.
 */
package com.netease.nimlib.session;

/**
 * 已读未读回执
 */
public class MessageReceipt {

    /**
     * 会话id
     */
    public String sessionId;
    /**
     * 时间戳
     */
    public long time;
    /**
     * 最大时间戳
     */
    public long maxTime;
    /**
     * 操作时间
     */
    public final Long actionTime;

    public MessageReceipt(String sessionId, long time, long maxTime) {
        // Passes null as the action time, so receipts built this way print actionTime=null.
        this(sessionId, time, maxTime, null);
    }

    /**
     * Only actionTime is fixed here; the other three fields stay public and can change later.
     */
    public MessageReceipt(String sessionId, long time, long maxTime, Long actionTime) {
        this.sessionId = sessionId;
        this.time = time;
        this.maxTime = maxTime;
        this.actionTime = actionTime;
    }

    @Override
    public String toString() {
        // Labels the text MessageReceiptImpl, not this class's own name.
        return "MessageReceiptImpl{" +
                "sessionId='" + sessionId + '\'' +
                ", time=" + time +
                ", maxTime=" + maxTime +
                ", actionTime=" + actionTime +
                '}';
    }
}
