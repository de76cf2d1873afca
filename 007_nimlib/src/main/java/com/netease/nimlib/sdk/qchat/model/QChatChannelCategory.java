package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;

import java.io.Serializable;

/**
 * 频道分组：服务器下创建的分组信息接口
 */
public interface QChatChannelCategory extends Serializable {

    /**
     * 获取分组ID
     *
     * @return 分组ID
     */
    long getCategoryId();

    /**
     * 获取服务器ID
     *
     * @return 服务器ID
     */
    long getServerId();

    /**
     * 获取分组名字
     *
     * @return 分组名字
     */
    String getName();

    /**
     * 获取自定义信息
     *
     * @return 自定义信息
     */
    String getCustom();

    /**
     * 获取分组创建者ID
     *
     * @return 分组的创建者ID
     */
    String getOwner();

    /**
     * @return 分组的查看模式
     */
    QChatChannelMode getViewMode();

    /**
     * 获取分组有效状态
     *
     * @return 分组有效状态
     */
    boolean isValid();

    /**
     * 获取分组创建时间
     *
     * @return 分组创建时间
     */
    long getCreateTime();

    /**
     * 获取分组最后更新时间
     *
     * @return 分组最后更新时间
     */
    long getUpdateTime();

    /**
     * @return 此分组下面的频道数量
     */
    int getChannelNumber();
}
