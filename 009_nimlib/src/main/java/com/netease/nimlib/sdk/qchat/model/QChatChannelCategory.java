package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;

import java.io.Serializable;

/**
 * 频道分组模型
 */
public interface QChatChannelCategory extends Serializable {

    /**
     * 频道分组ID
     *
     * @return 频道分组ID
     */
    long getCategoryId();

    /**
     * 服务器ID
     *
     * @return 服务器ID
     */
    long getServerId();

    /**
     * 获取频道分组名字
     *
     * @return 频道分组名字
     */
    String getName();

    /**
     * 获取自定义字段
     *
     * @return 自定义字段
     */
    String getCustom();

    /**
     * 频道分组创建者的accountId
     *
     * @return 返回频道分组创建者的accountId
     */
    String getOwner();

    /**
     * 频道分组的查看模式
     *
     * @return 查看模式
     */
    QChatChannelMode getViewMode();

    /**
     * 获取频道分组数据的有效性
     *
     * @return 是否是有效
     */
    boolean isValid();

    /**
     * 创建频道分组的时间
     *
     * @return 创建时间
     */
    long getCreateTime();

    /**
     * 更新频道分组的时间
     *
     * @return 更新时间
     */
    long getUpdateTime();


    /**
     *  分组内频道的数量
     *
     * @return 分组内频道的数量
     */
    int getChannelNumber();

    /**
     * 重排序的权重
     *
     * @return 重排序的权重
     */
    long getReorderWeight();
}
