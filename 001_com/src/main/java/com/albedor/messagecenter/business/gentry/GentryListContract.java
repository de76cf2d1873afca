/*
 * Defines the two sides of the entry list screen: the View callbacks that show loading, list,
 * load-more and auto-call states, and the Presenter calls the screen makes to load, page, refresh
 * and switch auto-call.
 */
package com.albedor.messagecenter.business.gentry;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.BaseView;
import com.albedor.messagecenter.bean.GetGentryListRespBean;

import java.util.ArrayList;

public interface GentryListContract {
    interface View extends BaseView {

        void showInitLoadingView();

        void hideInitLoadingView();

        void showInitFailedView(String errorMessage);

        void showList(ArrayList<GetGentryListRespBean.GentryData> list);

        void showDataEmpty();

        void showLoadMoreComplete();

        /**
         * Adds rows after the current ones, whereas showList replaces every row.
         */
        void showByAddMoreList(ArrayList<GetGentryListRespBean.GentryData> list);

        void showLoadMoreEnd();

        void showLoadMoreFailed();

        void finishRefresh();

        void updateBtnAutoCallText(String msg);
    }

    interface Presenter extends BasePresenter {
        void init();
        void getMoreData();

        void refreshData();

        void changeAutoCallStatus(boolean isOpen);
    }
}
