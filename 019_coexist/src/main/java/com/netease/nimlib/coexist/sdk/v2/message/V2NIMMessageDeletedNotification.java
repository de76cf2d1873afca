package com.netease.nimlib.coexist.sdk.v2.message;

/**
 * 消息删除通知
 */
public interface V2NIMMessageDeletedNotification {

    /**
     * 获取消息引用
     *
     * @return {@link V2NIMMessageRefer} 消息引用
     */
    V2NIMMessageRefer getMessageRefer();

    /**
     * 获取消息删除时间
     *
     * @return  {@link long} 消息删除时间
     */
    long getDeleteTime();

    /**
     * 服务器扩展字段
     *
     * @return {@link String} 服务器扩展字段
     */
    String getServerExtension();
}
