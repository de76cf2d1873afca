/*
 * Immutable value object for one saved collection entry. It carries a numeric id, a type, the
 * saved data, a server extension, create and update times, and a unique id. It can be built
 * directly or copied from a CollectInfoImpl by fromSessionEntity. The interface getter exposes the
 * id as a String, while getCollectionIdValue keeps the raw long. toString masks the data and
 * extension unless debug logging is on.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.session.CollectInfoImpl;
import com.netease.nimlib.util.TextMasker;

/**
 * 收藏消息
 */
public class CollectionImpl implements V2NIMCollection {

    // 收藏消息ID
    private final long collectionId;

    // 收藏消息类型
    private final int collectionType;

    // 收藏消息内容
    private final String collectionData;

    // 收藏消息扩展
    private final String serverExtension;

    // 收藏创建时间
    private final long createTime;

    // 收藏更新时间
    private final long updateTime;

    // 收藏唯一ID
    private final String uniqueId;

    public CollectionImpl(
            long collectionId,
            int collectionType,
            String collectionData,
            String serverExtension,
            long createTime,
            long updateTime,
            String uniqueId) {
        this.collectionId = collectionId;
        this.collectionType = collectionType;
        this.collectionData = collectionData;
        this.serverExtension = serverExtension;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uniqueId = uniqueId;
    }

    /**
     * Raw numeric id, useful where the String form would need parsing back.
     */
    public long getCollectionIdValue() {
        return collectionId;
    }

    @Override
    public String getCollectionId() {
        // An id of 0 reads as an empty string instead of "0"; any other id is its decimal text,
        // for example 123 gives "123".
        if (collectionId == 0) {
            return "";
        }
        return String.valueOf(collectionId);
    }

    @Override
    public int getCollectionType() {
        return collectionType;
    }

    @Override
    public String getCollectionData() {
        return collectionData;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("V2NIMCollection{");
        sb.append("collectionId=").append(collectionId);
        sb.append(", collectionType=").append(collectionType);
        // With debug logging on, the data and extension appear in full; otherwise they go through
        // TextMasker.mask before being written. uniqueId is not printed in either case.
        if (NimLog.isDebugEnabled()) {
            sb.append(", collectionData='").append(collectionData).append('\'');
            sb.append(", serverExtension='").append(serverExtension).append('\'');
        } else {
            sb.append(", collectionData='").append(TextMasker.mask(collectionData)).append('\'');
            sb.append(", serverExtension='").append(TextMasker.mask(serverExtension)).append('\'');
        }
        sb.append(", createTime=").append(createTime);
        sb.append(", updateTime=").append(updateTime);
        sb.append('}');
        return sb.toString();
    }

    /**
     * A null entity gives null instead of an object.
     */
    public static CollectionImpl fromSessionEntity(CollectInfoImpl entity) {
        if (entity == null) {
            return null;
        }
        // Fields are passed in constructor order, so getExt fills serverExtension and getId fills
        // the long collectionId.
        return new CollectionImpl(
                entity.getId(),
                entity.getType(),
                entity.getData(),
                entity.getExt(),
                entity.getCreateTime(),
                entity.getUpdateTime(),
                entity.getUniqueId());
    }
}
