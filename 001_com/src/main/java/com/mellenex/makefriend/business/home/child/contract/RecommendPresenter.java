package com.mellenex.makefriend.business.home.child.contract;

import com.basebizguotang.base.mvp.BasePresenter;

/**
 * The recommend tab: the banners and the first page of users, later pages, and a banner that opens
 * an anchor's room.
 */
public interface RecommendPresenter extends BasePresenter {
    void init();

    void refreshData();

    void getMoreData();

    /** Opens the anchor's live room, or the anchor's page when the anchor can't be reached. */
    void handleBannerJump(String uid);
}
