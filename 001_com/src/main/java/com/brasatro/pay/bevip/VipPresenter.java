/*
 * Presenter for the VIP purchase screen that loads the package list and requests payment details,
 * delivering both to a VipView. Each method shows the loading view before its PayApi request and
 * hides it in handleResult and handleException alike. getPayInfo and loadVipData are declared only
 * here, because VipContract adds nothing to BasePresenter.
 */
package com.brasatro.pay.bevip;

import android.annotation.SuppressLint;
import android.content.Context;

import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.brasatro.pay.api.PayApi;
import com.brasatro.pay.bean.GetVipDataRespBean;
import com.brasatro.pay.bean.PayInfoResp;
import com.prirelia.tool.ToastUtil;

public class VipPresenter extends BasePresenterImpl<VipView> implements VipContract {

    public VipPresenter(Context context, VipView view) {
        super(context, view);
    }

    @SuppressLint("CheckResult")
    public void getPayInfo(String productId, int payType, String type, String payChannel, String payMoneyName, String incomeRice, String payRice) {
        super.mView.showLoadingView();

        PayApi.pay(productId, payType, type, payChannel, payMoneyName, incomeRice, payRice)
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

                    public void handleException(Throwable e, String code, String msg) {
                        mView.hideLoadingView();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadVipData() {
        super.mView.showLoadingView();

        PayApi.getVipData()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<GetVipDataRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(GetVipDataRespBean resultBean) {
                        mView.hideLoadingView();

                        mView.showVipData(resultBean);
                    }

                    public void handleException(Throwable e, String code, String msg) {
                        mView.hideLoadingView();
                    }
                });
    }

}
