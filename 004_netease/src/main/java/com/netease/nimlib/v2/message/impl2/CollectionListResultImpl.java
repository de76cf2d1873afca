/*
 * Immutable page of collection entries plus the overall total reported with it.
 */
package com.netease.nimlib.v2.message.impl2;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.result.V2NIMCollectionListResult;

import java.util.List;

public class CollectionListResultImpl implements V2NIMCollectionListResult {

    /**
     * Stored as a long but exposed as an int by getTotalCount. The cast keeps only the low 32
     * bits, so 2147483648 comes back as -2147483648, while toString prints the full long.
     */
    private final long totalCount;
    private final List<V2NIMCollection> collectionList;

    public CollectionListResultImpl(long totalCount, List<V2NIMCollection> collectionList) {
        this.totalCount = totalCount;
        this.collectionList = collectionList;
    }

    @Override
    public int getTotalCount() {
        return (int) totalCount;
    }

    @Override
    public List<V2NIMCollection> getCollectionList() {
        return this.collectionList;
    }

    @NonNull
    @Override
    public String toString() {
        return "V2NIMCollectionListResultImpl{" +
                "totalCount=" + totalCount +
                ", collectionList=" + collectionList +
                '}';
    }
}
