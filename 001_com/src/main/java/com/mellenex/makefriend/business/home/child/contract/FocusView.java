/*
 * Declares the callbacks the focus presenter drives: banners and user rows, the empty state, the
 * initial loading and failure views, the load-more footer's complete, end and failed states, and
 * stopping the refresh indicator.
 */
package com.mellenex.makefriend.business.home.child.contract;

import com.basebizguotang.base.mvp.BaseView;
import com.mellenex.makefriend.bean.GetRecommendBannerListRespBean;
import com.mellenex.makefriend.business.home.child.recommend.view.RecommendUserBean;

import java.util.ArrayList;
import java.util.List;

public interface FocusView extends BaseView {
    void showFocusBanners(List<GetRecommendBannerListRespBean.BannerListsBean> lists);
    
    void showByAddMoreList(ArrayList<RecommendUserBean> lists);
    
    void showList(ArrayList<RecommendUserBean> list);
    
    void showDataEmpty();
    
    void showInitFailedView(String message);
    
    void hideInitLoadingView();
    
    void showInitLoadingView();
    
    void showLoadMoreComplete();
    
    void showLoadMoreEnd();
    
    void finishRefresh();
    
    void showLoadMoreFailed();
}
