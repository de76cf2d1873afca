package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;

import java.io.Serializable;
import java.util.Map;

/**
 * 服务器下创建的频道分组下成员的身份组信息接口
 */
public interface QChatChannelCategoryMemberRole extends Serializable {

    /**
     * 获取服务器ID
     *
     * @return 服务器ID
     */
    long getServerId();

    /**
     * 获取身份组ID
     *
     * @return 身份组ID
     */
    long getId();

    /**
     * 获取成员accid
     *
     * @return 成员accid
     */
    String getAccid();

    /**
     * 获取分组ID
     *
     * @return 分组ID
     */
    long getCategoryId();

    /**
     * 获取身份组对各个资源的权限
     *
     * @return 身份组的资源权限
     */
    Map<QChatRoleResource, QChatRoleOption> getResourceAuths();

    /**
     * 获取创建时间
     *
     * @return 创建时间
     */
    long getCreateTime();

    /**
     * 获取更新时间
     *
     * @return 更新时间
     */
    long getUpdateTime();

    /**
     * 获取身份组对应用户的名字
     *
     * @return 用户名字
     */
    String getNick();

    /**
     * 获取身份组对应用户的头像
     *
     * @return 用户的头像
     */
    String getAvatar();

    /**
     * 获取自定义信息
     *
     * @return 用户自定义信息
     */
    String getCustom();

    /**
     * 获取成员角色类型
     *
     * @return 成员角色类型
     */
    QChatMemberType getType();

    /**
     * 获取成员加入服务器时间戳，可为空
     *
     * @return 加入服务器时间戳
     */
    Long getJoinTime();

    /**
     * 获取添加操作者accid
     *
     * @return 添加操作者accid
     */
    String getInviter();
}
