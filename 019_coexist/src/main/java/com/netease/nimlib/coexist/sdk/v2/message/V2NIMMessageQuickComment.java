package com.netease.nimlib.coexist.sdk.v2.message;

/**
 * 消息快捷评论
 */
public interface V2NIMMessageQuickComment {
    /**
     * 获取消息引用
     *
     * @return {@link V2NIMMessageRefer}
     */
    V2NIMMessageRefer getMessageRefer();

    /**
     * 获取操作者accountId
     *
     * @return accountId
     */
    String getOperatorId();

    /**
     * 获取消息快捷评论索引
     *
     * @return 消息快捷评论索引
     */
    long getIndex();

    /**
     * 获取消息快捷评论创建时间戳
     *
     * @return 消息快捷评论创建时间戳
     */
    long getCreateTime();

    /**
     * 服务器扩展字段
     *
     * @return 服务器扩展字段
     */
    String getServerExtension();
}
