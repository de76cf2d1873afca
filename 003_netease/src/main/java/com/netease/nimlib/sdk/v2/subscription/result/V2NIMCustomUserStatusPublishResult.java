package com.netease.nimlib.sdk.v2.subscription.result;

/**
 * 自定义用户状态发布结果定义
 *
 */
public interface V2NIMCustomUserStatusPublishResult {
    /**
     * 获取状态唯一标识
     *
     * @return 状态唯一标识
     */
    String getUniqueId();

    /**
     * 获取状态在服务器上的id
     *
     * @return 状态在服务器上的id
     */
    String getServerId();

    /**
     * 获取状态在服务器上的发布时间
     *
     * @return 状态在服务器上的发布时间
     */
    long getPublishTime();
}
