package com.netease.nimlib.sdk.v2.chatroom.model;

import java.io.Serializable;

/**
 * One entry per client login of a member, listed by getMultiEnterInfo; each has its own enter
 * time.
 */
public interface V2NIMChatroomEnterInfo extends Serializable {

    /**
     * 获取聊天室成员昵称
     * @return 聊天室内成员昵称
     */
    String getRoomNick();

    /**
     * 获取聊天室成员头像
     * @return 聊天室内成员头像
     */
    String getRoomAvatar();

    /**
     * 获取成员最近一次进入聊天室时间
     * @return 进入聊天室的时间
     */
    long getEnterTime();

    /**
     * 进入房间的客户端类型
     * @return 客户端类型
     */
    public int getClientType();
}
