package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;

import java.io.Serializable;

/**
 * 服务器角色成员模型
 */
public interface QChatServerRoleMember extends Serializable {

    /**
     * 服务器ID
     *
     * @return 服务器ID
     */
    long getServerId();

    /**
     * 角色ID
     *
     * @return 角色ID
     */
    long getRoleId();

    /**
     * 成员账号
     *
     * @return 成员账号
     */
    String getAccid();

    /**
     * 创建角色成员的时间
     *
     * @return 创建时间
     */
    long getCreateTime();

    /**
     * 更新角色成员数据的时间
     *
     * @return 更新时间
     */
    long getUpdateTime();

    /**
     * 获取成员的昵称
     *
     * @return 成员昵称
     */
    String getNick();

    /**
     * 获取成员的头像
     *
     * @return 成员头像
     */
    String getAvatar();

    /**
     * 获取自定义字段
     *
     * @return 自定义字段
     */
    String getCustom();

    /**
     * 成员类型
     *
     * @return 成员类型
     */
    QChatMemberType getType();

    /**
     * 成员加入时间
     * @return 加入时间
     */
    Long getJointime();

    /**
     * 邀请人
     * @return 邀请人accid
     */
    String getInviter();
}
