/*
 * Presenter for the privilege pay screen that runs two network requests and passes their results
 * to a PowerPayView. getPayInfo requests payment details for a chosen package, and onSubmitClick
 * fetches rice info. Each shows the loading view before its request and hides it in both
 * handleResult and handleException. Requests are scheduled through RxSchedulers.applySchedulers
 * and observed by BaseObserver instances built with the view and the shared mCompositeDisposable.
 */
package com.brasatro.pay.bemizuvip;

import android.annotation.SuppressLint;
import android.content.Context;

import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.brasatro.pay.api.PayApi;
import com.brasatro.pay.bean.PayInfoResp;
import com.brasatro.pay.bean.RiceInfoBean;
import com.prirelia.tool.ToastUtil;

public class PowerPayPresenter extends BasePresenterImpl<PowerPayView>
        implements PowerPayContract {

    public PowerPayPresenter(Context context, PowerPayView view) {
        super(context, view);
    }

    @Override
    @SuppressLint("CheckResult")
    public void getPayInfo(String token, int vipType, String payChannel, String payMoneyName, String productId, String incomeRice, String payRice, String payPlatformName) {
        super.mView.showLoadingView();

        PayApi.pay(token, vipType, payChannel, payMoneyName, productId, incomeRice, payRice, payPlatformName)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<PayInfoResp>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(PayInfoResp info) {
                        mView.hideLoadingView();

                        // No pay info means the payment channel is not configured
                        if (info.getInfo() == null) {
                            ToastUtil.show(mContext, "支付配置错误，请联系客服");
                            return;
                        }
                        mView.showPayInfo(info);
                    }

                    // On failure only the loading view is hidden here, and the view receives no
                    // pay info.
                    public void handleException(Throwable e, String code, String msg) {
                        mView.hideLoadingView();
                    }
                });
    }

    @Override
    @SuppressLint("CheckResult")
    public void onSubmitClick() {
        super.mView.showLoadingView();

        PayApi.getRiceInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<RiceInfoBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(RiceInfoBean riceInfo) {
                        mView.hideLoadingView();

                        mView.showRiceInfo(riceInfo);
                    }

                    public void handleException(Throwable e, String code, String msg) {
                        mView.hideLoadingView();
                    }
                });
    }
}
