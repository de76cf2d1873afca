/*
 * Describes a collection query result: the list of collected items and their total count.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMCollection;

import java.util.List;

public interface V2NIMCollectionListResult {
    /**
     * 获取收藏列表。
     */
    List<V2NIMCollection> getCollectionList();

    /**
     * 获取收藏总数量。
     */
    int getTotalCount();
}
