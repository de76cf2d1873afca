package com.albedor.messagecenter.business.message;

import com.albedor.messagecenter.bean.IMChatMsgBean;
import com.albedor.messagecenter.bean.LiveRoomBannerBean;
import com.albedor.messagecenter.bean.MsgCenterHeaderBean;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.BaseView;

import java.util.List;

/**
 * The message tab and its presenter: the chats from the IM SDK under a header of modules and the
 * server's banner.
 */
public interface MsgCenterContract {
    interface View extends BaseView {
        void showInitLoading();

        void hideInitLoading();

        void showMsgList(List<IMChatMsgBean> data);

        void showHeaderModule(List<MsgCenterHeaderBean> data);

        void refreshHeaderModule(MsgCenterHeaderBean bean);

        /** Hides the first-recharge button. */
        void hintWindow();

        void showBanner(LiveRoomBannerBean data);

        void setVisibleOpenFloatWindowTip(boolean show);
    }

    interface Presenter extends BasePresenter {
        void init();

        void refreshData();

        /** Deletes the chat of the row: its recent contact and its history. */
        void deleteItemByPosition(int position);
    }
}
