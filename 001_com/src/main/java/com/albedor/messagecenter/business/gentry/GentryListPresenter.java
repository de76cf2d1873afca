/*
 * Loads the paged entry list and switches auto-call for the view it was built with, reporting each
 * outcome through GentryListContract.View callbacks. Every request is built by MsgApi, passed
 * through applySchedulers and consumed by a BaseObserver tied to the view and
 * mCompositeDisposable, whose handleResult and handleException decide what the view shows.
 * mCurrentPageIndex is the one piece of state the list calls share: init and a successful refresh
 * set it to 1, and load-more advances it.
 */
package com.albedor.messagecenter.business.gentry;

import android.content.Context;

import com.basebizguotang.base.AppConfigManager;
import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.bean.GetGentryListRespBean;
import com.albedor.messagecenter.bean.MsgEmptyBean;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.prirelia.tool.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class GentryListPresenter extends BasePresenterImpl<GentryListContract.View> implements GentryListContract.Presenter {
    /**
     * Number of the last page asked for. Example: after init it is 1; a load-more makes it 2
     * before the request, and a failure puts it back to 1 so the next scroll asks for page 2
     * again. An empty load-more reply leaves it advanced.
     */
    private long mCurrentPageIndex;

    public GentryListPresenter(Context mContext, GentryListContract.View view) {
        super(mContext, view);
    }

    @Override
    public void changeAutoCallStatus(boolean isOpen) {
        // The value sent is the reverse of the stored one: turning on sends 1 and stores 2,
        // turning off sends 2 and stores 1. Example: stored 2, the fragment passes false, the
        // request carries 2, and on success 1 is stored and the label becomes 自动拨打.
        MsgApi.switchAutoCall(isOpen ? 1 : 2)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<MsgEmptyBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleException(Throwable e, String errorCode, String msg) {
                        // On failure only a log line is written; the stored value, the flag and
                        // the label stay as they were.
                        AppLogger.log(msg);
                    }

                    @Override
                    public void handleResult(MsgEmptyBean msgEmptyBean) {
                        AppImageInfoBean appInitDataBean = AppConfigManager.getInstance().getAppInitData();
                        if (isOpen) {
                            appInitDataBean.setAutoCall(2);
                            mView.updateBtnAutoCallText("停止自动拨打");
                        } else {
                            appInitDataBean.setAutoCall(1);
                            mView.updateBtnAutoCallText("自动拨打");
                        }
                    }
                });
    }

    @Override
    public void getMoreData() {
        // Advanced before the request so the reply belongs to the new page.
        ++mCurrentPageIndex;
        MsgApi.getGentryList(mCurrentPageIndex)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<List<GetGentryListRespBean.GentryData>>(mView, mCompositeDisposable) {
                    @Override
                    public void handleException(Throwable e, String errorCode, String msg) {
                        mView.showLoadMoreFailed();
                        --mCurrentPageIndex;
                    }

                    @Override
                    public void handleResult(List<GetGentryListRespBean.GentryData> list) {
                        // Also stops a pull-to-refresh spinner, in case one is running when the
                        // page arrives.
                        mView.finishRefresh();
                        if (list != null && !list.isEmpty()) {
                            mView.showLoadMoreComplete();
                            mView.showByAddMoreList((ArrayList<GetGentryListRespBean.GentryData>) list);
                        } else {
                            // A null or empty page marks the end, so the adapter stops asking for
                            // more.
                            mView.showLoadMoreEnd();
                        }
                    }
                });
    }

    @Override
    public void init() {
        mCurrentPageIndex = 1;
        // The loading view covers the list until the first page answers; on failure it turns into
        // the error view whose retry calls init again.
        mView.showInitLoadingView();
        MsgApi.getGentryList(mCurrentPageIndex)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<List<GetGentryListRespBean.GentryData>>(mView, mCompositeDisposable) {
                    @Override
                    public void handleException(Throwable e, String errorCode, String msg) {
                        mView.showInitFailedView(msg);
                    }

                    @Override
                    public void handleResult(List<GetGentryListRespBean.GentryData> list) {
                        mView.hideInitLoadingView();
                        if (list != null && !list.isEmpty()) {
                            mView.showList((ArrayList<GetGentryListRespBean.GentryData>) list);
                        } else {
                            mView.showDataEmpty();
                        }
                    }
                });
    }

    @Override
    public void refreshData() {
        // Asks for page 1 without the loading view. On failure only the spinner stops and the
        // current rows stay, with their page index.
        MsgApi.getGentryList(1L)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<List<GetGentryListRespBean.GentryData>>(mView, mCompositeDisposable) {
                    @Override
                    public void handleException(Throwable e, String errorCode, String msg) {
                        mView.finishRefresh();
                    }

                    @Override
                    public void handleResult(List<GetGentryListRespBean.GentryData> list) {
                        mCurrentPageIndex = 1;
                        mView.finishRefresh();
                        if (list != null && !list.isEmpty()) {
                            mView.showList((ArrayList<GetGentryListRespBean.GentryData>) list);
                        } else {
                            // Emptying the adapter first removes rows from an earlier load before
                            // the empty state is shown.
                            mView.showList(new ArrayList<GetGentryListRespBean.GentryData>());
                            mView.showDataEmpty();
                        }
                    }
                });
    }
}
