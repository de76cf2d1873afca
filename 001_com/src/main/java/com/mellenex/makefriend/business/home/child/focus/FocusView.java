package com.mellenex.makefriend.business.home.child.focus;

import com.basebizguotang.base.mvp.BaseView;
import com.mellenex.makefriend.bean.FollowPageInfo;
import com.albenix.usermanager.model.GetUserDynamicDataRespBean;

import java.util.ArrayList;

/**
 * "Focus"
 */
public interface FocusView extends BaseView {

    /**
     * 显示错误view
     */
    void showInitFailedView(String errorStr);

    /**
     * 显示加载进度view
     */
    void showInitLoadingView();

    /**
     * 隐藏加载进度view
     */
    void hideInitLoadingView();

    /**
     * 有数据时显示这种页面
     *
     * @param map
     */
    void showFollowPage(FollowPageInfo map);

    /**
     * 没有关注的人
     */
    void showDataEmpty();

    /**
     * 停止刷新
     */
    void finishRefresh();

    /**
     * 显示加载的更多数据
     *
     * @param moreList
     */
    void showByAddMoreList(ArrayList<GetUserDynamicDataRespBean.UserDynamicData> moreList);

    /**
     * 显示加载更多失败
     */
    void showLoadMoreFailed();

    /**
     * 显示加载更多完成
     */
    void showLoadMoreComplete();

    /**
     * 显示没有更多页面
     */
    void showLoadMoreEnd();
}
