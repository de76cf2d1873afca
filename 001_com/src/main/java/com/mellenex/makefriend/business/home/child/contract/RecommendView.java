/*
 * Lists what RecommendPresenterImpl asks of the recommend tab: first-load states, a list replaced
 * by showList or extended by showByAddMoreList, the three load-more footer states, the end of a
 * pull-to-refresh, and pausing media.
 */
package com.mellenex.makefriend.business.home.child.contract;

import com.basebizguotang.base.mvp.BaseView;
import com.mellenex.makefriend.bean.GetRecommendBannerListRespBean;
import com.mellenex.makefriend.business.home.child.recommend.view.RecommendUserItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend tab as its presenter drives it. The banners come before the list they sit in.
 */
public interface RecommendView extends BaseView {
    void showInitLoadingView();

    void hideInitLoadingView();

    void showDataEmpty();

    void showInitFailedView(String errorHint);

    void setBannerList(List<GetRecommendBannerListRespBean.BannerListsBean> bannerList);

    void showList(ArrayList<RecommendUserItem> list);

    /**
     * Appends to the rows already shown; the presenter calls showLoadMoreComplete just before it.
     */
    void showByAddMoreList(ArrayList<RecommendUserItem> list);

    void showLoadMoreComplete();

    void showLoadMoreFailed();

    void showLoadMoreEnd();

    void finishRefresh();

    void pauseVideo();

    void stopPlayingSound();
}
