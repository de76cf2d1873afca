package com.netease.nimlib.sdk.qchat.constants;

/**
 * 系统通知的消息状态
 */
public class QChatSystemNotificationStatus {

    /**
     * 通知初始状态
     */
    public final static int STATUS_NORMAL = 0;

    /**
     * 自定义扩展状态
     */
    public final static int STATUS_CUSTOM = 10000;
}
