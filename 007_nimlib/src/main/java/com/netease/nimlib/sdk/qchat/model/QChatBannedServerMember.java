package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * QChat服务器禁言用户信息接口
 */
public interface QChatBannedServerMember extends Serializable {

    /**
     * 获取服务器ID
     *
     * @return 服务器ID
     */
    long getServerId();

    /**
     * 获取用户account
     *
     * @return 用户account
     */
    String getAccid();

    /**
     * 获取自定义信息
     *
     * @return 自定义字段信息
     */
    String getCustom();

    /**
     * 获取禁言到期时间
     *
     * @return 禁言到期时间
     */
    long getBanTime();

    /**
     * 获取有效状态
     *
     * @return 是否有效
     */
    boolean isValid();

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
