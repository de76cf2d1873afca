package com.netease.nimlib.coexist.sdk.v2.message;

/**
 * 消息pin的信息
 */
public interface V2NIMMessagePin {

    /**
     * 获取被 PIN 消息的引用
     *
     * @return {@link V2NIMMessageRefer} 被 PIN 消息的引用
     */
    V2NIMMessageRefer getMessageRefer();

    /**
     * 获取操作者的账号
     *
     * @return {@link String} 操作者的账号
     */
    String getOperatorId();

    /**
     * 获取 PIN 消息的服务器扩展字段
     *
     * @return {@link String} PIN 消息的服务器扩展字段
     */
    String getServerExtension();

    /**
     * 获取消息PIN 的创建时间
     *
     * @return  {@link long} 消息PIN 的创建时间
     */
    long getCreateTime();

    /**
     * 获取消息PIN 的更新时间
     *
     * @return {@link long} 消息PIN 的更新时间
     */
    long getUpdateTime();
}
