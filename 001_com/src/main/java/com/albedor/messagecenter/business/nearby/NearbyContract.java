/*
 * Defines the calls between the nearby-users screen and its presenter. The presenter uses the View
 * methods to drive the first-load overlay, the list rows and the load-more footer, and the screen
 * calls the Presenter methods for the first load, a refresh and the next page.
 */
package com.albedor.messagecenter.business.nearby;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.BaseView;
import com.albedor.messagecenter.business.nearby.view.NearbyUserItem;

import java.util.ArrayList;

public interface NearbyContract {
    interface View extends BaseView {

        void hideInitLoadingView();

        void showByAddMoreList(ArrayList<NearbyUserItem> newList);

        void showInitLoadingView();

        void showDataEmpty();

        void showInitFailedView(String errorMsg);

        void showLoadMoreFailed();

        void showLoadMoreEnd();

        void showLoadMoreComplete();

        void showList(ArrayList<NearbyUserItem> list);

        void finishRefresh();
    }

    interface Presenter extends BasePresenter {

        void init();

        void refreshData();

        void getMoreData();
    }
}
