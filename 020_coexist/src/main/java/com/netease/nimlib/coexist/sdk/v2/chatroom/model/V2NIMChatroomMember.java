package com.netease.nimlib.coexist.sdk.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室成员信息
 */
public interface V2NIMChatroomMember extends Serializable {

    /**
     * 获取成员进入的聊天室id
     *
     * @return 聊天室id
     */
    String getRoomId();

    /**
     * 获取成员账号，accountId
     *
     * @return 成员账号
     */
    String getAccountId();

    /**
     * 获取成员类型
     *
     * @return 成员类型
     */
    V2NIMChatroomMemberRole getMemberRole();

    /**
     * 获取聊天室成员等级
     *
     * @return 聊天室成员等级
     */
    int getMemberLevel();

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
     * 获取服务器扩展字段
     *
     * @return 聊天室服务器扩展字段
     */
    String getServerExtension();

    /**
     * 是否在线
     *
     * @return 是否在线
     */
    boolean isOnline();

    /**
     * 是否被屏蔽
     *
     * @return 是否被屏蔽
     */
    boolean isBlocked();

    /**
     * 是否被禁言
     *
     * @return 是否被禁言
     */
    boolean isChatBanned();

    /**
     * 获取是否在临时禁言列表
     *
     * @return 是否在临时禁言列表
     */
    boolean isTempChatBanned();

    /**
     * 获取临时禁言的时长
     *
     * @return 临时禁言的时长
     */
    long getTempChatBannedDuration();

    /**
     * 获取标签
     *
     * @return 成员标签列表
     */
    List<String> getTags();

    /**
     * 获取用户订阅通知的targetTags
     *
     * @return 订阅标签
     */
    String getNotifyTargetTags();

    /**
     * 进入时间
     *
     * @return 进入时间
     */
    long getEnterTime();

    /**
     * 返回成员最新状态更新时间
     *
     * @return 成员最新状态更新时间
     */
    long getUpdateTime();

    /**
     * 判断此成员是否有效
     *
     * @return 成员是否有效
     */
    boolean isValid();

    /**
     * 获取多端登录的客户端信息
     *
     * @return 多端登录的客户端信息
     */
    List<V2NIMChatroomEnterInfo> getMultiEnterInfo();

}
