/*
 * Declares the focus list's actions: first load, next page, refresh, and opening a user's live
 * room.
 */
package com.mellenex.makefriend.business.home.child.contract;

public interface FocusPresenter extends com.basebizguotang.base.mvp.BasePresenter {
    void init();

    void getMoreData();

    void refreshData();
    
    void openLiveRoom(String uid);
}
