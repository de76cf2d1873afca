package com.mellenex.makefriend.mvp.heart;

import com.basebizguotang.base.mvp.BaseView;
import com.mellenex.makefriend.bean.GetRecommendUserListRespBean;

import java.util.List;

/**
 * The heart-select page as its presenter drives it.
 */
public interface HeartSelectView extends BaseView {
    void showInitLoadingView();

    void hideInitLoadingView();

    void showInitFailedView(String msg);

    void showDataEmpty();

    void showRecommendList(List<GetRecommendUserListRespBean.ListsBean> listBeans);

    /** Plays the animation of the call button. */
    void playSvga(String url);
}
