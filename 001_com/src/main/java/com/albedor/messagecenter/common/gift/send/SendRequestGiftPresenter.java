/*
 * Drives a gift panel: it loads the gift list for a live or non-live context, caches it, and sends
 * or requests a gift. init picks the send-button image from the goddess flag and the live flag,
 * shows any cached list at once, and always refreshes from the server through getGiftList. The
 * first list load shows a loading view and the full list; later loads only update the balance text
 * and the level. sendRequestGift routes live gifts and non-goddess users to sendGift, and goddess
 * users outside live to requestGift. mGiftListResp and mIsGoddess are the state these methods
 * share.
 */
package com.albedor.messagecenter.common.gift.send;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.basebizguotang.base.resource.ResourceManager;
import com.basebizguotang.base.error.ErrorCode;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.bean.resp.GiftListResp;
import com.albedor.messagecenter.bean.resp.SendGiftResp;
import com.albedor.messagecenter.common.ShowBalanceOutPop;
import com.alvetix.router.Router;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.constant.RechargeOrigin;
import com.albenix.usermanager.model.BaseNewRespBean;
import com.uikitguotang.uikit.dialog.ConfirmDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public class SendRequestGiftPresenter extends BasePresenterImpl<SendRequestGiftContract.View>
        implements SendRequestGiftContract.Presenter {

    /**
     * Handle of the latest gift-list subscription, disposed in onDestroy; each getGiftList call
     * overwrites it, so only the most recent call is held here.
     */
    private Disposable mDisposableGetGiftList;

    /**
     * Read from UserManager only when init runs with no cached list; later init calls reuse the
     * stored value, and sendRequestGift routes on it.
     */
    private boolean mIsGoddess;
    ShowBalanceOutPop mSShowBalanceOutPop;
    /**
     * Cached gift list; null means no list has arrived yet, which makes getGiftList show the
     * loading view and later the full list instead of a balance and level refresh.
     */
    private GiftListResp mGiftListResp;

    public SendRequestGiftPresenter(Context context, SendRequestGiftContract.View view) {
        super(context, view);
    }

    @Override
    public void init(boolean isLive) {
        // Cached path: repaints the button and list from the cache, then still refreshes from the
        // server; mIsGoddess is not read again here.
        if (mGiftListResp != null) {
            if (mIsGoddess && !isLive) {
                mView.setBtnSendImageRes(R.drawable.msgcenter_qiushang_gift_bt_selector);
            } else {
                mView.setBtnSendImageRes(R.drawable.msgcenter_send_gift_bt_selector);
            }
            mView.showGiftListInfo(mGiftListResp);
            getGiftList(isLive);
            return;
        }

        mIsGoddess = UserManager.getInstance(mContext).isGoddess();
        // Only a goddess outside live gets the request-style button image; a goddess in live and
        // every other user get the plain send image.
        if (mIsGoddess && !isLive) {
            mView.setBtnSendImageRes(R.drawable.msgcenter_qiushang_gift_bt_selector);
        } else {
            mView.setBtnSendImageRes(R.drawable.msgcenter_send_gift_bt_selector);
        }
        getGiftList(isLive);
    }

    @Override
    public void getGiftList(boolean isLive) {
        if (mGiftListResp == null) {
            mView.showInitLoadingView();
        }
        // The list is fetched with residence 1 outside live and 2 in live.
        int residence = 1;
        if (isLive) {
            residence = 2;
        }
        Observable<GiftListResp> observable = MsgApi.getGiftInfoList(residence)
                .compose(RxSchedulers.applySchedulers());
        BaseObserver<GiftListResp> subscriber = new BaseObserver<GiftListResp>(mView, mCompositeDisposable) {

            // Both toast hooks return false here; a load failure is shown through
            // showInitFailedView instead.
            @Override
            public boolean isToastCommError() {
                return false;
            }

            public boolean isToastBusinessError() {
                return false;
            }

            public void handleException(Throwable throwable, String errorType, String errorMsg) {
                mView.showInitFailedView(errorMsg);
            }

            @Override
            public void handleResult(GiftListResp giftListResp) {
                // A refresh when a list is already cached replaces the cache but updates only the
                // balance text and the level, without rebuilding the list view.
                if (mGiftListResp != null) {
                    mGiftListResp = giftListResp;
                    mView.showTextPrice(mGiftListResp.getBalance_text());
                    mView.showLevel(giftListResp.getUser_current_exp(), giftListResp.getUser_level_exp(), giftListResp.getUser_grade());
                } else {
                    mGiftListResp = giftListResp;
                    mView.hideInitLoadingView();
                    mView.showGiftListInfo(mGiftListResp);
                }
            }
        };
        observable.subscribeWith(subscriber);
        // The observer object itself is kept as the handle that onDestroy disposes.
        mDisposableGetGiftList = (Disposable) subscriber;
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first, then the gift-list subscription is disposed if it is still
        // live.
        super.onDestroy();
        if (mDisposableGetGiftList != null && !mDisposableGetGiftList.isDisposed()) {
            mDisposableGetGiftList.dispose();
        }
    }

    /**
     * The loading view shown here is hidden in both onNext and onError; onComplete does nothing.
     */
    public void requestGift(int giftId, String roomId, String scene) {
        mView.showLoadingView();
        MsgApi.postRequestGift(giftId, roomId, scene)
                .subscribe(new Observer<BaseNewRespBean>() {
                    public void onSubscribe(@NotNull Disposable disposable) {
                        // Added to the presenter's composite so it is cleared together with the
                        // other subscriptions.
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(@NotNull BaseNewRespBean baseNewRespBean) {
                        // The server message is toasted whatever the code. The loader is hidden
                        // for every code; only code 200 closes the page.
                        mView.toastMessage(baseNewRespBean.getMessage());
                        mView.hideLoadingView();
                        if (baseNewRespBean.getCode() == 200) {
                            mView.closeCurrPage();
                        }
                    }

                    // A failed request only hides the loader; no message is shown and the page
                    // stays open.
                    public void onError(@NotNull Throwable throwable) {
                        mView.hideLoadingView();
                    }

                    public void onComplete() {

                    }
                });
    }

    @Override
    public void sendRequestGift(int receiveId, int giftId, String roomId, String scene,
                                boolean isLiveGift) {
        // Live gifts always use sendGift whatever the role. For example, a goddess in live sends,
        // a goddess outside live requests, and any other user sends.
        if (isLiveGift) {
            sendGift(receiveId, giftId, roomId, scene, isLiveGift);
            return;
        }
        if (mIsGoddess) {
            requestGift(giftId, roomId, scene);
        } else {
            sendGift(receiveId, giftId, roomId, scene, isLiveGift);
        }
    }

    public void sendGift(int receiveId, int giftId, String roomId, String scene,
                         boolean isLiveGift) {
        Observable<SendGiftResp> observable = MsgApi.postSendGift(receiveId, giftId, roomId, scene, isLiveGift)
                .compose(RxSchedulers.applySchedulers());
        BaseObserver<SendGiftResp> subscriber = new BaseObserver<SendGiftResp>(mView, mCompositeDisposable) {

            @Override
            public boolean isToastCommError() {
                // Common errors keep the base toasting behaviour, while business errors are not
                // toasted and are handled below.
                return super.isToastCommError();
            }

            public boolean isToastBusinessError() {
                return false;
            }

            public void handleException(Throwable throwable, String errorType, String errorMsg) {
                // Balance not enough: a recharge dialog appears only when errorMsg is non-empty,
                // though its text is built locally and not taken from errorMsg; afterwards control
                // falls through and the page closes.
                if (ErrorCode.NETWORK_ERROR_BALANCE_NOT_ENOUGH
                        .getType().equals(errorType)) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
                        builder.setTitle("余额不足");
                        builder.setMessage("你的" + ResourceManager.getInstance().getCoinName() + "不足，充值后可送给主播礼物哦～");
                        builder.setGravity(Gravity.CENTER);
                        builder.setPositiveText("充值");
                        builder.setNegativeText("取消");
                        builder.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                            public void onPosClick() {
                                com.alvetix.router.model.RouteRequest postcard = Router.getInstance()
                                        .build("guotangapp://com.guotang.nblive/pay/recharge");
                                // The recharge origin depends on whether this was a live gift;
                                // origin_id is always 0.
                                postcard.putValue("origin", isLiveGift
                                        ? RechargeOrigin.ORIGIN_BY_LiveList.getType()
                                        : RechargeOrigin.ORIGIN_BY_MESSAGE.getType());
                                postcard.putValue("origin_id", 0);
                                postcard.open(mContext);
                            }

                            public void onNegClick() {

                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                } else if (ErrorCode.NETWORK_ERROR_FIRST_RECHARGE
                        .getType().equals(errorType)) {
                    // First-recharge error opens the first-recharge page and returns, leaving the
                    // gift page open.
                    Router.getInstance().build("guotangapp://com.guotang.nblive/pay/first_recharge")
                            .open(mContext);
                    return;

                } else if (ErrorCode.NETWORK_ERROR_REFUSED
                        .getType().equals(errorType)) {
                    // Refused: nothing is shown and the page stays open.
                    return;
                } else if (ErrorCode.NETWORK_ERROR_SHOW_MSG
                        .getType().equals(errorType)) {
                    // The server message is toasted and the page stays open.
                    mView.showToastMessage(errorMsg);
                    return;
                }
                // Reached after the balance case and for any unlisted error type, so both close
                // the page.
                mView.closeCurrPage();
            }

            @Override
            public void handleResult(SendGiftResp sendGiftResp) {
                // On success the view gets the response to update its list before the success
                // toast.
                mView.updateList(sendGiftResp);
                mView.toastMessage("赠送成功");
            }
        };
        observable.subscribeWith(subscriber);
    }
}
