package com.netease.nimlib.sdk.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;

import java.io.Serializable;
import java.util.List;

/**
 * A member record within one room. isChatBanned and isTempChatBanned are separate flags, and
 * getTempChatBannedDuration is in milliseconds. getTags holds case-insensitive matched tags, while
 * getNotifyTargetTags is one comma-separated string. getMultiEnterInfo lists each client login,
 * and getEnterTime is the most recent entry.
 */
public interface V2NIMChatroomMember extends Serializable {

    /**
     * 获取聊天室 ID
     *
     * @return 聊天室 ID
     */
    String getRoomId();

    /**
     * 获取成员账号 ID
     * @return 成员账号 ID
     */
    String getAccountId();

    /**
     * 获取成员在聊天室内的角色
     * @return {@link V2NIMChatroomMemberRole}
     */
    V2NIMChatroomMemberRole getMemberRole();

    /**
     * 获取成员等级
     * @return 成员等级
     */
    int getMemberLevel();

    /**
     * 获取成员聊天室昵称
     * @return 聊天室内成员昵称
     */
    String getRoomNick();

    /**
     * 获取成员头像
     * @return 成员头像
     */
    String getRoomAvatar();

    /**
     * 获取成员扩展字段
     * @return 成员扩展字段
     */
    String getServerExtension();

    /**
     * 获取成员当前是否在线
     * @return true 在线 false 掉线
     */
    boolean isOnline();

    /**
     * 是否被拉黑
     * @return true 被拉黑 false 没有拉黑
     */
    boolean isBlocked();

    /**
     * 成员是否被设置为禁言（全局禁言）
     * @return true 是 false 否
     */
    boolean isChatBanned();

    /**
     * 成员是否被设置为临时禁言
     * @return true 是 false 否
     */
    boolean isTempChatBanned();

    /**
     * 成员被设置为临时禁言的时长
     * @return 时长 单位毫秒
     */
    long getTempChatBannedDuration();

    /**
     * 成员登陆后所命中的标签
     * @return 大小写不敏感的标签列表
     */
    List<String> getTags();

    /**
     * 获取目标命中标签
     * @return 用逗号分隔的目标命中标签
     */
    String getNotifyTargetTags();

    /**
     * 获取成员最近一次进入聊天室时间
     * @return 进入聊天室的时间
     */
    long getEnterTime();

    /**
     * 获取信息更新时间
     * @return 更新时间
     */
    long getUpdateTime();

    /**
     * 获取当前成员信息是否可用
     * @return true 可用
     */
    boolean isValid();

    /**
     * 返回多端登录信息
     * @return 多端登录列表
     */
    public List<V2NIMChatroomEnterInfo> getMultiEnterInfo() ;
}
