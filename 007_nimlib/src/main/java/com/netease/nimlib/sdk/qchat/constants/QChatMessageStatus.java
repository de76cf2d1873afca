package com.netease.nimlib.sdk.qchat.constants;

/**
 * 消息状态
 */
public class QChatMessageStatus {

    /**
     * 消息正常状态
     */
    public final static int STATUS_NORMAL = 0;

    /**
     * 消息被撤回
     */
    public final static int STATUS_REVOKE = 1;

    /**
     * 消息被删
     */
    public final static int STATUS_DELETE = 2;

    /**
     * 消息状态自定义
     */
    public final static int STATUS_CUSTOM = 10000;
}
