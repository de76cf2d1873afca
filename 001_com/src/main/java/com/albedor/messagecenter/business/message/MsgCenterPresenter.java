/*
 * Drives the message tab from two sources: the IM SDK's recent contacts, read synchronously and
 * converted to rows on each refresh, and the server's banner, fetched once in init. init must run
 * first. It builds the three header modules, registers this presenter as chat-list listener and a
 * lambda as profile listener, and starts the banner request; onDestroy removes both listeners.
 * Every change notice, deletion and explicit refresh ends in refreshData, which replaces mMsgList,
 * so row positions always match the last list shown.
 */
package com.albedor.messagecenter.business.message;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.bean.IMChatMsgBean;
import com.albedor.messagecenter.bean.LiveRoomBannerBean;
import com.albedor.messagecenter.bean.MsgCenterHeaderBean;
import com.albedor.messagecenter.business.interaction.view.InteractionMessagesActivity;
import com.albedor.messagecenter.dict.MsgCenterHeaderModuleType;
import com.albedor.messagecenter.msgreceive.interfaces.OnChatListChangeListener;
import com.albedor.messagecenter.msgreceive.interfaces.OnIMUserInfoChangeListener;
import com.albedor.messagecenter.session.SessionHelper;
import com.albedor.messagecenter.util.DataChangeUtil;
import com.albedor.messagecenter.util.IMMessageUtil;
import com.albenix.usermanager.UserManager;
import com.basebizguotang.base.MainApplication;
import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tab: the header modules (online service, interaction messages, then the banner's
 * place), the server's banner, and the P2P chats from the IM SDK, reloaded whenever the recent
 * contacts or the contacts' profiles change.
 */
public class MsgCenterPresenter extends BasePresenterImpl<MsgCenterContract.View>
        implements MsgCenterContract.Presenter, OnChatListChangeListener {
    /** The account of the online service's chat. */
    private static final String SERVICE_ACCOUNT = "my_service_msg";
    /**
     * Kept so deleteItemByPosition can map a row index back to a contact. It is reassigned on
     * every refresh.
     */
    private List<IMChatMsgBean> mMsgList = new ArrayList<>();
    /** A contact's profile changed: its name and avatar show anew. */
    private final OnIMUserInfoChangeListener mUserInfoChangeListener = data -> refreshData();

    public MsgCenterPresenter(Context context, MsgCenterContract.View view) {
        super(context, view);
    }

    @Override
    public void init() {
        mView.showInitLoading();
        List<MsgCenterHeaderBean> modules = new ArrayList<>();
        // A tap opens an ordinary P2P chat with the service account.
        modules.add(module(MsgCenterHeaderModuleType.ONLINE_SERVICE, v -> SessionHelper.startP2PSession(mContext, SERVICE_ACCOUNT)));
        modules.add(module(MsgCenterHeaderModuleType.INTER_ACTIVE,
                v -> mContext.startActivity(new Intent(mContext, InteractionMessagesActivity.class))));
        // A null listener: this module only reserves the banner's slot in the header.
        modules.add(module(MsgCenterHeaderModuleType.BANNER, null));
        mView.showHeaderModule(modules);
        // Both observers are application-wide, so these registrations must be undone in onDestroy
        // or they keep this presenter and its view reachable.
        MainApplication.getRecentContactObserver().addOnChatListChangeListener(this);
        MainApplication.getUserInfoUpdateObserver().addOnIMUserInfoChangeListener(mUserInfoChangeListener);
        // Handing over mCompositeDisposable ties the request to the presenter's disposables.
        // showBanner runs only when a result reaches handleResult.
        MsgApi.getMsgCenterBanner().compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<LiveRoomBannerBean>(null, mCompositeDisposable) {
                    @Override
                    public void handleResult(LiveRoomBannerBean result) {
                        mView.showBanner(result);
                    }
                });
        refreshData();
        // The blocking contact query in refreshData finishes before this line, but the banner
        // request has only started, so loading is hidden before the banner arrives.
        mView.hideInitLoading();
    }

    /**
     * Copies id, name and icon from the module type and attaches the click handler, which may be
     * null.
     */
    private static MsgCenterHeaderBean module(MsgCenterHeaderModuleType type, android.view.View.OnClickListener listener) {
        MsgCenterHeaderBean bean = new MsgCenterHeaderBean();
        bean.setModuleId(type.getModuleId());
        bean.setModuleName(type.getModuleName());
        bean.setModuleAvatar(type.getResId());
        bean.setOnClickListener(listener);
        return bean;
    }

    @Override
    public void refreshData() {
        // queryRecentContactsBlock is the SDK's synchronous query, so the rows are built on the
        // calling thread before showMsgList.
        mMsgList = DataChangeUtil.changeRecentContactToIMChatMsgBean(
                NIMClient.getService(MsgService.class).queryRecentContactsBlock());
        mView.showMsgList(mMsgList);
        // Hides the first-recharge button once the user has recharged. Nothing here shows it
        // again.
        if (UserManager.getInstance(mContext).getUserInfo().getIsRecharge()) {
            mView.hintWindow();
        }
        // canDrawOverlays tells whether the app may draw over other apps; the tip shows while it
        // may not.
        mView.setVisibleOpenFloatWindowTip(!Settings.canDrawOverlays(mContext));
    }

    @Override
    public void deleteItemByPosition(int position) {
        // Ignores negative indexes and indexes past the end. With an empty list, every position is
        // ignored.
        if (position < 0 || position >= mMsgList.size()) {
            return;
        }
        String contactId = mMsgList.get(position).getContactId();
        // Removes the recent-contact entry first, then clears the P2P history of the same account.
        IMMessageUtil.deleteRecentContract(contactId);
        NIMClient.getService(MsgService.class).clearChattingHistory(contactId, SessionTypeEnum.P2P);
        // Rebuilds the rows so later positions refer to the shortened list.
        refreshData();
    }

    @Override
    public void onDataChange(List<IMChatMsgBean> data) {
        // The list passed in is ignored and the rows are rebuilt from the SDK, so the same
        // conversion applies as on every other path.
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same two listeners that init added, so the observers stop calling a
        // destroyed view.
        MainApplication.getRecentContactObserver().removeOnChatListChangeListener(this);
        MainApplication.getUserInfoUpdateObserver().removeOnIMUserInfoChangeListener(mUserInfoChangeListener);
    }
}
