package com.netease.nimlib.coexist.sdk.v2.chatroom.model;

import java.io.Serializable;

/**
 * 聊天室成员进入信息
 */
public interface V2NIMChatroomEnterInfo extends Serializable {

    /**
     * 获取成员在聊天室中的昵称
     *
     * @return 聊天室昵称
     */
    String getRoomNick();

    /**
     * 获取成员在聊天室中的头像
     *
     * @return 聊天室头像
     */
    String getRoomAvatar();

    /**
     * 获取进入时间
     *
     * @return 进入时间
     */
    long getEnterTime();

    /**
     * 获取客户端类型
     *
     * @return 客户端类型
     */
    int getClientType();
}
