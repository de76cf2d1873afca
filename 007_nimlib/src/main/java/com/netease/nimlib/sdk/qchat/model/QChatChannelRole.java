package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleType;

import java.io.Serializable;
import java.util.Map;

/**
 * 服务器下创建的频道下的身份组信息接口
 */
public interface QChatChannelRole extends Serializable {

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
    long getRoleId();

    /**
     * 获取父级身份组ID
     *
     * @return 父级身份组ID
     */
    long getParentRoleId();

    /**
     * 获取频道ID
     *
     * @return 频道ID
     */
    long getChannelId();

    /**
     * 获取身份组名字
     *
     * @return 身份组名字
     */
    String getName();

    /**
     * 获取身份组的icon
     *
     * @return 身份组的icon
     */
    String getIcon();

    /**
     * 获取可扩展字段
     *
     * @return 可扩展字段
     */
    String getExt();

    /**
     * 获取身份组对各个资源的权限
     *
     * @return 身份组的资源权限
     */
    Map<QChatRoleResource, QChatRoleOption> getResourceAuths();

    /**
     * 获取身份组类型
     *
     * @return 身份组类型
     */
    QChatRoleType getType();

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
}
