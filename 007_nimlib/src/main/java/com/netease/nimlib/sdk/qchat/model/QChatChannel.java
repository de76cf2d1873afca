package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelSyncMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelType;

import java.io.Serializable;

/**
 * QChat服务器下创建的频道信息接口
 */
public interface QChatChannel extends Serializable {

    /**
     * 获取频道ID
     *
     * @return 频道ID
     */
    long getChannelId();

    /**
     * 获取服务器ID
     *
     * @return 服务器ID
     */
    long getServerId();

    /**
     * 获取频道名字
     *
     * @return 频道名字
     */
    String getName();

    /**
     * 获取频道话题
     *
     * @return 频道话题
     */
    String getTopic();

    /**
     * 获取自定义信息
     *
     * @return 自定义信息
     */
    String getCustom();

    /**
     * 获取频道类型
     *
     * @return 频道类型
     */
    QChatChannelType getType();

    /**
     * 获取频道有效状态
     *
     * @return 有效状态
     */
    boolean isValid();

    /**
     * 获取频道创建时间
     *
     * @return 频道创建时间
     */
    long getCreateTime();

    /**
     * 获取频道最后更新时间
     *
     * @return 频道最后更新时间
     */
    long getUpdateTime();

    /**
     * 获取频道创建者ID
     *
     * @return 频道的创建者ID
     */
    String getOwner();

    /**
     * 设置频道名字
     */
    void setName(String name);

    /**
     * 设置频道话题
     */
    void setTopic(String topic);

    /**
     * 设置自定义信息
     */
    void setCustom(String custom);

    /**
     * 设置频道类型
     */
    void setType(QChatChannelType type);

    /**
     * 设置频道有效状态
     */
    void setValid(boolean valid);

    /**
     * 获取频道查看模式
     */
    QChatChannelMode getViewMode();

    /**
     * Sets the view mode read back by getViewMode. The category ID, sync mode and reorder weight
     * below have getters only. They are returned as a boxed Long or an enum, so callers should
     * allow for null rather than unboxing directly.
     */
    void setViewMode(QChatChannelMode viewMode);

    /**
     * 频道所属分组id
     * */
    Long getCategoryId();

    /**
     * 该字段表示频道的同步模式，主要用于设置跟随父分组
     */
    QChatChannelSyncMode getSyncMode();

    /**
     * 频道在分组中的排序权重
     */
    Long getReorderWeight();
}
