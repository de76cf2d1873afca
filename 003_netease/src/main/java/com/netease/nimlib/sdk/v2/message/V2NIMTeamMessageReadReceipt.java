package com.netease.nimlib.sdk.v2.message;

/**
 * 类描述：群消息已读回执的接口
 */
public interface V2NIMTeamMessageReadReceipt {

    /**
     * 会话 id，用于获取群名
     *
     * @return String
     */
    String getConversationId();

    /**
     * 消息 id ，对端生成的消息 id，唯一值
     *
     * @return String
     */
    String getMessageClientId();

    /**
     * 消息服务端 id。
     *
     * @return String
     */

    String getMessageServerId();

    /**
     * 已读数
     *
     * @return int
     */
    int getReadCount();

    /**
     * 未读数
     *
     * @return int
     */
    int getUnreadCount();

    /**
     * 最新已读的群成员 accountId，用于获取人员名，可能为空
     *
     * @return String
     */
    String getLatestReadAccount();
}
