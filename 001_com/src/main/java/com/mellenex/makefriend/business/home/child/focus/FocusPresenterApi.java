package com.mellenex.makefriend.business.home.child.focus;

import com.basebizguotang.base.mvp.BasePresenter;

/**
 * "Focus"
 */
public interface FocusPresenterApi extends BasePresenter {

    /**
     * 页面初始化
     */
    void init();

    /**
     * 刷新页面
     */
    void refreshData();

    /**
     * 获取更多的数据
     */
    void getMoreData();

}
