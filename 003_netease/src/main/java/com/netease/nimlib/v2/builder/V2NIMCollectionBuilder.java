/*
 * Collects the fields of a message collection entry through chained setters and turns them into a
 * CollectionImpl in build(). Each setter stores its value and returns the same builder, so calls
 * can be made in any order, and fields left unset reach the impl as 0 or null. The id arrives as a
 * string but is held as a long.
 */
package com.netease.nimlib.v2.builder;

import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.v2.message.impl.CollectionImpl;

/**
 * 消息收藏构建器
 */
public class V2NIMCollectionBuilder {

    private long collectionId;

    private int collectionType;

    private String collectionData;

    private String serverExtension;

    private long createTime;

    private long updateTime;

    private String uniqueId;

    private V2NIMCollectionBuilder() {
    }

    public static V2NIMCollectionBuilder builder() {
        return new V2NIMCollectionBuilder();
    }

    /**
     * The string id is converted with StringUtils.parseLong, passing 0 as the default argument,
     * and kept as a long for build().
     */
    public V2NIMCollectionBuilder setCollectionId(String collectionId) {
        this.collectionId = StringUtils.parseLong(collectionId, (long) 0);
        return this;
    }

    public V2NIMCollectionBuilder setCollectionType(int collectionType) {
        this.collectionType = collectionType;
        return this;
    }

    public V2NIMCollectionBuilder setCollectionData(String collectionData) {
        this.collectionData = collectionData;
        return this;
    }

    public V2NIMCollectionBuilder setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
        return this;
    }

    public V2NIMCollectionBuilder setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public V2NIMCollectionBuilder setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public V2NIMCollectionBuilder setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }

    /**
     * Passes the current field values by position, so the argument order must match the
     * CollectionImpl constructor.
     */
    public V2NIMCollection build() {
        return new CollectionImpl(collectionId,
                collectionType,
                collectionData,
                serverExtension,
                createTime,
                updateTime,
                uniqueId);
    }
}
