package com.netease.nimlib.sdk.v2.message;

import java.io.Serializable;

/**
 * 收藏信息
 */
public interface V2NIMCollection extends Serializable {
    /**
     * 收藏id
     * @return collectionId
     */
    String getCollectionId();

    /**
     * 收藏类型
     * @return collectionType
     */
    int getCollectionType();

    /**
     * 收藏数据
     * @return collectionData
     */
    String getCollectionData();

    /**
     * 服务器扩展字段
     * @return serverExtension
     */
    String getServerExtension();

    /**
     * 创建时间
     * @return createTime
     */
    long getCreateTime();

    /**
     * 更新时间
     * @return updateTime
     */
    long getUpdateTime();

    /**
     * 去重id
     * @return uniqueId
     */
    String getUniqueId();
}
