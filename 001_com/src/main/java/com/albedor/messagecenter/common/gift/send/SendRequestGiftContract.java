/*
 * The MVP contract for the send-gift screen. The View shows level and experience, loading, empty
 * and failure states, the gift list, send results, messages and price text. The Presenter loads
 * the gift list and sends a gift. Each presenter method takes the live-gift flag that
 * GiftGridViewAdapter uses to block type "3" gifts.
 */
package com.albedor.messagecenter.common.gift.send;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.BaseView;
import com.albedor.messagecenter.bean.resp.GiftListResp;
import com.albedor.messagecenter.bean.resp.SendGiftResp;

public interface SendRequestGiftContract {
    interface View extends BaseView {

        void showLevel(int level, int curExp, int maxExp);

        void setBtnSendImageRes(int drawableResId);

        void showInitLoadingView();

        void showEmptyView();

        void showInitFailedView(String msg);

        void hideInitLoadingView();

        void showGiftListInfo(GiftListResp data);

        void updateList(SendGiftResp data);

        void showToastMessage(String msg);

        void showTextPrice(String textPrice);

    }

    interface Presenter extends BasePresenter {

        void init(boolean isSendLiveGift);

        void getGiftList(boolean isSendLiveGift);

        void sendRequestGift(int currentGiftIndex, int currentGiftNumber, String toAccAid,String roomId,boolean isSendLiveGift);

    }
}
