/*
 * Callbacks the presenter uses to drive the list screen: initial loading, empty and failure
 * states, replacing or appending rows, the load-more end, complete and failed states, and stopping
 * pull-to-refresh.
 */
package com.mellenex.makefriend.business.home.child.append;

import com.basebizguotang.base.mvp.BaseView;
import com.mellenex.makefriend.business.home.child.recommend.view.RecommendUserBean;

import java.util.ArrayList;

public interface AppendView extends BaseView {
    void showDataEmpty();

    /**
     * 显示页面初始化加载失败view.
     *
     * @param msg 错误信息
     */
    void showInitFailedView(String msg);

    /**
     * 显示页面初始化加载view
     */
    void showInitLoadingView();

    /**
     * 隐藏页面初始化加载view
     */
    void hideInitLoadingView();

    void showList(ArrayList<RecommendUserBean> list);

    /**
     * Appends a page to the current rows, whereas showList replaces them.
     */
    void showByAddMoreList(ArrayList<RecommendUserBean> list);

    void showLoadMoreEnd();

    void showLoadMoreComplete();

    void showLoadMoreFailed();

    void finishRefresh();
}
