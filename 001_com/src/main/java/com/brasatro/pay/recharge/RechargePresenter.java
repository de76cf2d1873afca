/*
 * Drives the recharge screen. Each request shows the loading view, calls PayApi, and when it
 * completes hides the loading view again. On success it also hands the decoded data to
 * RechargeView. The observers get the view and mCompositeDisposable from the base presenter.
 */
package com.brasatro.pay.recharge;

import android.annotation.SuppressLint;
import android.content.Context;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.brasatro.pay.api.PayApi;
import com.brasatro.pay.bean.GetRechargeInfoRespBean;
import com.brasatro.pay.bean.PayInfoResp;

public class RechargePresenter extends BasePresenterImpl<RechargeView> implements IRechargePresenter {

    public RechargePresenter(Context context, RechargeView v) {
        super(context, v);
    }

    @Override
    @SuppressLint("CheckResult")
    public void getPayInfo(String goodsId, int payWay, String title, String desc, String items, String staffId,String source) {
        mView.showLoadingView();
        // The arguments go to the seven-argument PayApi.pay in this order, so this request always
        // sends "0" as the function id.
        PayApi.pay(goodsId, payWay, title, desc, items, staffId,source)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<PayInfoResp>(mView, mCompositeDisposable) {

                    @Override
                    public void handleResult(PayInfoResp data) {
                        RechargePresenter.this.mView.hideLoadingView();
                        RechargePresenter.this.mView.showPayInfo(data);
                    }

                    // On failure, hiding the loading view is the only step taken here; doing it on
                    // both paths means the loading view never stays up after the request ends.
                    public void handleException(Throwable e, String code, String msg) {
                        RechargePresenter.this.mView.hideLoadingView();
                    }
                });
    }

    @Override
    @SuppressLint("CheckResult")
    public void getRechargeInfo() {
        // Follows the same loading pattern as getPayInfo; a successful result goes to
        // showRechargeInfo.
        mView.showLoadingView();
        PayApi.getRechargeInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<GetRechargeInfoRespBean>(mView, mCompositeDisposable) {

                    @Override
                    public void handleResult(GetRechargeInfoRespBean data) {
                        RechargePresenter.this.mView.hideLoadingView();
                        RechargePresenter.this.mView.showRechargeInfo(data);
                    }

                    public void handleException(Throwable e, String code, String msg) {
                        RechargePresenter.this.mView.hideLoadingView();
                    }
                });
    }
}
