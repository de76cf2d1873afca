package com.netease.nimlib.sdk.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomKickedReason;

import java.io.Serializable;

/**
 * 聊天室被踢信息
 */
public interface V2NIMChatroomKickedInfo extends Serializable {

    /**
     * 获取踢出原因，参考 {@link V2NIMChatroomKickedReason}
     *
     * @return 踢出原因
     */
    V2NIMChatroomKickedReason getKickedReason();

    /**
     * 获取服务器扩展字段
     *
     * @return 聊天室服务器扩展字段
     */
    String getServerExtension();

}
