/*
 * The MVP contract for the interaction message screen. The presenter starts loading, refresh,
 * paging, read-marking, navigation to a post and clearing. The view shows the loading, empty and
 * error states, replaces the list or appends pages to it, and marks one row as read.
 */
package com.albedor.messagecenter.business.interaction.view;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.BaseView;
import com.albedor.messagecenter.bean.resp.GetInteractionMessageItemResp;

import java.util.ArrayList;

public interface InteractionMesagesContract {
  interface View extends BaseView {

    void finishRefresh();

    void hideInitLoadingView();

    /**
     * Appends a page, while showList replaces the whole list.
     */
    void showByAddMoreList(ArrayList<GetInteractionMessageItemResp.InteractionMessageItem> msgList);

    void showDataEmpty();

    void showInitFailedView(String loadMsg);

    void showInitLoadingView();

    void showList(ArrayList<GetInteractionMessageItemResp.InteractionMessageItem> msgList);

    void showLoadMoreComplete();

    void showLoadMoreEnd();

    void showLoadMoreFailed();

    /**
     * The activity takes this argument as a list position and sets that item's status to 1.
     */
    void updateReadStatusByPostion(int readStatus);
  }

  interface Presenter extends BasePresenter {

    void init();

    void refreshData();

    void getMoreData();

    void toDynamic(int post_id);

    void toVoide(int post_id);

    /**
     * The position lets the presenter report back through updateReadStatusByPostion.
     */
    void readInteractionById(int interactionId, int postion);

    void clenInteractionList();
  }
}
