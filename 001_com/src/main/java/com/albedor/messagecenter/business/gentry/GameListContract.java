/*
 * Pairs the game-list screen with its presenter. The presenter loads pages of GentryData, sends
 * invites and toggles auto-calling, and reports back only through these View callbacks. The view
 * calls init first, then refreshData and getMoreData for pull-to-refresh and paging.
 */
package com.albedor.messagecenter.business.gentry;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.BaseView;
import com.albedor.messagecenter.bean.GetGentryListRespBean;

import java.util.ArrayList;

public interface GameListContract {

    interface View extends BaseView {
        void showList(ArrayList<GetGentryListRespBean.GentryData> dataList);
        void showByAddMoreList(ArrayList<GetGentryListRespBean.GentryData> dataList);
        void showDataEmpty();
        void showInitLoadingView();
        void hideInitLoadingView();
        void finishRefresh();
        void showLoadMoreComplete();
        void showLoadMoreEnd();

        void showLoadMoreFailed();

        void showInitFailedView(String retMsg);

        void updateBtnAutoCallText(String btnTxt);
    }

    interface Presenter extends BasePresenter {
        void init();

        void refreshData();

        void getMoreData();

        void sendInviteAVChatMsg(String iduntil_time);

        void changeAutoCallStatus(boolean isOpen);
    }
}
