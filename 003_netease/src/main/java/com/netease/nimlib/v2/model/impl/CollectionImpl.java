/*
 * Immutable V2NIMCollection holding a collected item's numeric id, type, data, server extension,
 * create and update times and unique id. Instances come from the public constructor or from
 * fromSession, which copies each field from a session-layer CollectInfoImpl. The interface reads
 * the id as a string, while getCollectionIdNumber keeps the raw long.
 */
package com.netease.nimlib.v2.model.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMCollection;

public class CollectionImpl implements V2NIMCollection {

    private final long collectionId;
    private final int collectionType;
    private final String collectionData;
    private final String serverExtension;
    private final long createTime;
    private final long updateTime;
    private final String uniqueId;

    public CollectionImpl(long collectionId, int collectionType, String collectionData, String serverExtension, long createTime, long updateTime, String uniqueId) {
        this.collectionId = collectionId;
        this.collectionType = collectionType;
        this.collectionData = collectionData;
        this.serverExtension = serverExtension;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uniqueId = uniqueId;
    }

    /**
     * Returns the id exactly as stored, including 0, unlike getCollectionId, which maps 0 to an
     * empty string.
     */
    public long getCollectionIdNumber() {
        return collectionId;
    }

    @Override
    public String getCollectionId() {
        // A zero id is reported as an empty string rather than "0". For example, id 0 gives "" and
        // id 42 gives "42".
        if (collectionId == 0L) {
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
        // uniqueId is left out of this text, so two instances that differ only in uniqueId print
        // identically.
        return "V2NIMCollectionImpl{" +
                "collectionId=" + collectionId +
                ", collectionType=" + collectionType +
                ", collectionData='" + collectionData + '\'' +
                ", serverExtension='" + serverExtension + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }

    /**
     * A null argument gives a null result, so callers converting a possibly absent record must
     * handle null. Otherwise each source getter feeds the constructor positionally, and the
     * argument order must match the constructor's parameter order.
     */
    public static CollectionImpl fromSession(com.netease.nimlib.session.CollectInfoImpl session) {
        if (session == null) {
            return null;
        }
        return new CollectionImpl(session.getId(),
                session.getType(),
                session.getData(),
                session.getExt(),
                session.getCreateTime(),
                session.getUpdateTime(),
                session.getUniqueId());
    }
}
