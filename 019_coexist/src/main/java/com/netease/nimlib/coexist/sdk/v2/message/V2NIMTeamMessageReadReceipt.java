package com.netease.nimlib.coexist.sdk.v2.message;

/**
 * 群消息已读回执
 */
public interface V2NIMTeamMessageReadReceipt {
    /**
     * 会话id
     *
     * @return 会话id
     **/
    String getConversationId();

    /**
     * 消息idClient
     *
     * @return 消息idClient
     */
    String getMessageClientId();

    /**
     * 消息idServer
     *
     * @return 消息idServer
     */
    String getMessageServerId();

    /**
     * 已读数量
     *
     *
     * @return 已读数量
     */
    int getReadCount();

    /**
     * 未读数量
     *
     * @return 未读数量
     */
    int getUnreadCount();

    /**
     * 最新一个人员的已读账号
     *
     * @return 最新一个人员的已读账号
     */
    String getLatestReadAccount();
}
