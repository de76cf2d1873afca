package com.netease.nimlib.coexist.sdk.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomQueueLevelMode;

import java.io.Serializable;

/*
 * 聊天室信息
 */
public interface V2NIMChatroomInfo extends Serializable {

    /**
     * 获取聊天室id
     *
     * @return 聊天室id
     */
    String getRoomId();

    /**
     * 获取聊天室名称
     *
     * @return 聊天室名称
     */
    String getRoomName();

    /**
     * 获取公告内容
     *
     * @return 公告内容
     */
    String getAnnouncement();

    /**
     * 聊天室直播地址
     *
     * @return 聊天室直播地址
     */
    String getLiveUrl();

    /**
     * 获取聊天室是否有效
     *
     * @return 聊天室是否有效
     */
    boolean isValidRoom();

    /**
     * 获取扩展字段
     *
     * @return 扩展字段
     */
    String getServerExtension();

    /**
     * 获取队列管理权限，请参考 {@link V2NIMChatroomQueueLevelMode}
     *
     * @return 队列管理权限
     */
    V2NIMChatroomQueueLevelMode getQueueLevelMode();

    /**
     * 获取创建者ID
     *
     * @return 创建者ID
     */
    String getCreatorAccountId();

    /**
     * 获取在线人数
     *
     * @return 在线人数
     */
    int getOnlineUserCount();

    /**
     * 获取全体禁言状态
     *
     * @return 开启全员禁言为true；关闭全员禁言为false
     */
    boolean isChatBanned();

}
