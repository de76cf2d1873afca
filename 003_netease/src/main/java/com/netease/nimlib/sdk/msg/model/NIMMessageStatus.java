package com.netease.nimlib.sdk.msg.model;

/**
 * 消息状态接口
 */
public interface NIMMessageStatus {

    /**
     * 是否已经发送了已读回执
     *
     * @return 是否已经发送了已读回执
     */
    boolean getReadReceiptSent();

    /**
     * 获取消息错误码
     *
     * @return 获取消息错误码
     */
    int getErrorCode();

}
