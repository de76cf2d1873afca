package com.netease.nimlib.coexist.sdk.v2.message;

import java.io.Serializable;

/**
 * 收藏信息
 */
public interface V2NIMCollection extends Serializable {

    /**
     * 收藏 ID
     *
     * @return {@link String} 收藏 ID
     */
    String getCollectionId();

    /**
     * 收藏类型
     *
     * @return {@link int} 收藏类型
     */
    int getCollectionType();

    /**
     * 客户端定义的收藏数据
     *
     * @return {@link String} 收藏数据
     */
    String getCollectionData();

    /**
     * 服务器扩展字段
     *
     * @return {@link String} 服务器扩展字段
     */
    String getServerExtension();

    /**
     * 收藏创建时间
     *
     * @return {@link long} 收藏创建时间
     */
    long getCreateTime();

    /**
     * 收藏更新时间
     *
     * @return {@link long} 收藏更新时间
     */
    long getUpdateTime();

    /**
     * 获取当前账号收藏列表内唯一 ID
     *
     * @return {@link String} 当前账号收藏列表内唯一 ID
     */
    String getUniqueId();
}
