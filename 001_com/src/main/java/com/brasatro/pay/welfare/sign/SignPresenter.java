/*
 * Drives the sign-in screen. init loads the sign-in info and marks the presenter initialized.
 * requestSign posts a sign-in and then reloads. showRetroactive reloads when the last successful
 * reload is over ten seconds old. refreshData does nothing until init has succeeded, and every
 * request reports back to the SignView.
 */
package com.brasatro.pay.welfare.sign;

import android.annotation.SuppressLint;
import android.content.Context;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.brasatro.pay.api.PayApi;
import com.brasatro.pay.bean.SignInfoBean;
import com.brasatro.pay.bean.SignRespBean;

public class SignPresenter extends BasePresenterImpl<SignView> implements ISignPresenter {
    /**
     * 签到数据是否已经初始化
     */
    private boolean initialized;

    /**
     * 是否需要刷新页面数据
     */
    private boolean needRefresh;

    /**
     * 上次刷新页面数据的时间
     */
    private long lastRefreshTime;

    public SignPresenter(Context context, SignView view) {
        super(context, view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void requestSign(final int pos, int type, final int day) {
        mView.showLoadingView();
        // pos and type go to the sign-in request. day is not sent; on success it is only passed
        // back, with pos, to showSignResult.
        PayApi.signIn(pos, type)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<SignRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult( SignRespBean data) {
                        mView.hideLoadingView();
                        mView.showSignResult(day,pos);
                        // Reloading after success lets the view show the new sign-in state. The
                        // reload is skipped if init never succeeded.
                        refreshData();
                    }

                    public void handleException(Throwable e, String msgCode, String msgInfo) {
                        mView.hideLoadingView();
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void init() {
        mView.showInitLoadingView();
        PayApi.getSignInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<SignInfoBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(SignInfoBean data) {
                        mView.hideInitLoadingView();
                        mView.showSignInfo(data);
                        // This is set only on success, so a failed init keeps refreshData inert
                        // until init is called again and succeeds.
                        initialized = true;
                    }

                    public void handleException(Throwable e, String msgCode, String msgInfo) {
                        mView.hideInitLoadingView();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void refreshData() {
        if(!initialized) return;
        PayApi.getSignInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<SignInfoBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult( SignInfoBean data) {
                        needRefresh = false;
                        // The time is recorded here and not in init. So the first showRetroactive
                        // after init still reloads, because lastRefreshTime is 0 and the gap
                        // exceeds ten seconds.
                        lastRefreshTime = System.currentTimeMillis();
                        mView.showSignInfo(data);
                    }

                    public void handleException(Throwable e, String msgCode, String msgInfo) {
                        mView.hideInitLoadingView();
                    }
                });
    }

    @Override
    public void showRetroactive() {
        // Example: after a reload at time T, a call at T+4s skips the reload unless needRefresh is
        // still set, while a call at T+12s reloads. needRefresh stays true until a reload
        // succeeds, so a failed reload is retried on the next call.
        if(System.currentTimeMillis()-lastRefreshTime>10*1000){
            needRefresh = true;
        }
        if(needRefresh){
            refreshData();
        }
    }
}
