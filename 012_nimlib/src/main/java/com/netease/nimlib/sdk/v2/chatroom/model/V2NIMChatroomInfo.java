package com.netease.nimlib.sdk.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomQueueLevelMode;

import java.io.Serializable;

/**
 * Read-only room snapshot. isChatBanned is the room-wide ban, separate from the per-member ban
 * flags on the member model.
 */
public interface V2NIMChatroomInfo extends Serializable {

    /**
     * 获取聊天室 ID
     * @return 聊天室 ID
     */
    String getRoomId();

    /**
     * 获取聊天室主题
     * @return 聊天室主题
     */
    String getRoomName();

    /**
     * 获取聊天室公告
     * @return 聊天室公告
     */
    String getAnnouncement();

    /**
     * 获取视频直播地址
     * @return 视频直播地址
     */
    String getLiveUrl();

    /**
     * 聊天室是否有效
     * @return true 有效
     */
    boolean isValidRoom();

    /**
     * 获取聊天室扩展字段
     * @return 聊天室扩展字段
     */
    String getServerExtension();

    /**
     * 获取排队策略
     * @return 排队策略
     *  @see V2NIMChatroomQueueLevelMode
     */
    V2NIMChatroomQueueLevelMode getQueueLevelMode();

    /**
     * 获取创建者账号 ID
     * @return 创建者账号 ID
     */
    String getCreatorAccountId();

    /**
     * 获取在线人数
     * @return 在线人数
     */
    int getOnlineUserCount();

    /**
     * 聊天室是否被禁言
     * @return true 是
     */
    boolean isChatBanned();
}
