/*
 * Callbacks the new-users presenter uses to drive its screen: list rows, first-load states, the
 * load-more footer and audio.
 */
package com.mellenex.makefriend.business.home.child.newuser;

import com.basebizguotang.base.mvp.BaseView;
import com.mellenex.makefriend.business.home.child.HomeUserBean;

import java.util.ArrayList;

public interface NewUserView extends BaseView {

    void finishRefresh();

    /**
     * Appends a page to the current rows, whereas showList replaces them.
     */
    void showByAddMoreList(ArrayList<HomeUserBean> lists);

    void showInitLoadingView();

    void hideInitLoadingView();

    void showInitFailedView(String msg);

    void showDataEmpty();

    void showList(ArrayList<HomeUserBean> lists);

    void showLoadMoreComplete();

    void showLoadMoreEnd();

    void showLoadMoreFailed();

    void stopAudio();

    void pauseAudio();
}
