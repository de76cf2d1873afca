/*
 * Wraps one page of collect results: the overall total and this page's entries, both fixed at
 * construction.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.model.CollectInfo;
import com.netease.nimlib.sdk.msg.model.CollectInfoPage;

import java.util.ArrayList;

public class CollectInfoPageImpl implements CollectInfoPage {

    /**
     * 收藏总数
     */
    private final long total;

    /**
     * 收藏列表
     */
    private final ArrayList<CollectInfo> collectList;

    public CollectInfoPageImpl(long total, ArrayList<CollectInfoImpl> collectList) {
        this.total = total;
        // Copying into a new list widens the element type to CollectInfo and detaches the page
        // from the caller's list.
        this.collectList = new ArrayList<>(collectList);
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public ArrayList<CollectInfo> getCollectList() {
        return collectList;
    }
}
