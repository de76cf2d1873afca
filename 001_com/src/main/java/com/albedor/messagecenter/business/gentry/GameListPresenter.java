/*
 * Loads the game list page by page from MsgApi and pushes results to the view, keeping the current
 * page number in mCurrentPageIndex. init and refreshData both fetch page 1: init with the
 * full-screen loader and error view, refreshData behind the pull-to-refresh spinner. getMoreData
 * moves the index forward and rolls it back if the request fails. The presenter also sends
 * video-chat invites and switches auto-calling on the server, storing the new state in
 * AppConfigManager before updating the button. Every request subscribes through a BaseObserver
 * tied to mCompositeDisposable.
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

public class GameListPresenter extends BasePresenterImpl<GameListContract.View> implements GameListContract.Presenter {

    /**
     * The 1-based number of the last page requested; each load-more raises it first and then asks
     * for that page.
     */
    private long mCurrentPageIndex;

    public GameListPresenter(Context context, GameListContract.View view) {
        super(context, view);
    }

    @Override
    public void init() {
        // Reset before the request, so a retry from the error view also starts from page 1.
        mCurrentPageIndex = 1;
        mView.showInitLoadingView();
        BaseObserver<List<GetGentryListRespBean.GentryData>> subscribe = MsgApi.getGameList(mCurrentPageIndex)
                .compose(RxSchedulers.<List<GetGentryListRespBean.GentryData>>applySchedulers())
                .subscribeWith(new BaseObserver<List<GetGentryListRespBean.GentryData>>(mView, mCompositeDisposable) {

                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        mView.showInitFailedView(msg);
                    }

                    @Override
                    public void handleResult(List<GetGentryListRespBean.GentryData> dataList) {
                        mView.hideInitLoadingView();
                        // A null or empty first page shows the empty state instead of an empty
                        // list.
                        if (dataList != null && !dataList.isEmpty()) {
                            mView.showList((ArrayList<GetGentryListRespBean.GentryData>) dataList);
                        } else {
                            mView.showDataEmpty();
                        }
                    }
                });
    }

    @Override
    public void refreshData() {
        // Page 1 is requested as a literal rather than through mCurrentPageIndex, which changes
        // only on success below.
        MsgApi.getGameList(1L)
                .compose(RxSchedulers.<List<GetGentryListRespBean.GentryData>>applySchedulers())
                .subscribeWith(new BaseObserver<List<GetGentryListRespBean.GentryData>>(mView, mCompositeDisposable) {

                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        // A failed refresh only stops the spinner and keeps the rows already
                        // shown, with their page index.
                        mView.finishRefresh();
                    }

                    @Override
                    public void handleResult(List<GetGentryListRespBean.GentryData> dataList) {
                        mCurrentPageIndex = 1;
                        mView.finishRefresh();
                        if (dataList != null && !dataList.isEmpty()) {
                            mView.showList((ArrayList<GetGentryListRespBean.GentryData>) dataList);
                        } else {
                            // An empty result first clears the old rows, so stale data does not
                            // stay beside the empty view.
                            mView.showList(new ArrayList<GetGentryListRespBean.GentryData>());
                            mView.showDataEmpty();
                        }
                    }
                });
    }


    @Override
    public void getMoreData() {
        // Incremented before the request. For example, with pages 1 to 3 shown, the index goes
        // from 3 to 4 and page 4 is requested; on failure it drops back to 3, so the next attempt
        // asks for page 4 again.
        mCurrentPageIndex++;
        BaseObserver<List<GetGentryListRespBean.GentryData>> subscribe = MsgApi.getGameList(mCurrentPageIndex)
                .compose(RxSchedulers.<List<GetGentryListRespBean.GentryData>>applySchedulers())
                .subscribeWith(new BaseObserver<List<GetGentryListRespBean.GentryData>>(mView, mCompositeDisposable) {

                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        mView.showLoadMoreFailed();
                        //上拉加载更多失败，获取的是当前的pageIndex
                        mCurrentPageIndex--;
                    }

                    @Override
                    public void handleResult(List<GetGentryListRespBean.GentryData> dataList) {
                        mView.finishRefresh();
                        if (dataList != null && !dataList.isEmpty()) {
                            mView.showLoadMoreComplete();
                            mView.showByAddMoreList((ArrayList<GetGentryListRespBean.GentryData>) dataList);
                        } else {
                            // An empty page marks loading as ended in the adapter, and the index
                            // stays at that empty page's number.
                            mView.showLoadMoreEnd();
                        }
                    }
                });
    }

    @Override
    public void sendInviteAVChatMsg(String iduntil_time) {
        // The first argument is fixed at 1, and the fragment passes the row's user id as the
        // second. Only success is shown, as a toast.
        MsgApi.sendInviteAVChatMsg(1, iduntil_time)
                .compose(RxSchedulers.<Void>applySchedulers())
                .subscribe(new BaseObserver<Void>(null, mCompositeDisposable) {

                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                    }

                    @Override
                    public void handleResult(Void data) {
                        mView.toastMessage("邀请成功");
                    }
                });
    }

    @Override
    public void changeAutoCallStatus(final boolean isOpen) {
        // The server status is 1 to start and 2 to stop, while the locally stored value below is 2
        // when on and 1 when off. For example, starting sends 1 and, on success, stores 2.
        int status;
        if(isOpen){
             status=1;
        }else {
             status=2;
        }
        BaseObserver<MsgEmptyBean> subscribe =
                MsgApi.switchAutoCall(status)
                        .compose(RxSchedulers.<MsgEmptyBean>applySchedulers())
                        .subscribeWith(new BaseObserver<MsgEmptyBean>(mView, mCompositeDisposable) {

                            @Override
                            public void handleException(Throwable e, String code, String msg) {
                                // On failure only the message is logged; the stored value and the
                                // button keep their old state.
                                AppLogger.log(msg);
                            }

                            @Override
                            public void handleResult(MsgEmptyBean dataList) {
                                // The stored value is written before the view is called, because
                                // updateBtnAutoCallText reads it back to set mIsOpen.
                                AppImageInfoBean appInitData = AppConfigManager.getInstance().getAppInitData();
                                if(isOpen){
                                    //开启-设置开启状态
                                    appInitData.setAutoCall(2);
                                    mView.updateBtnAutoCallText("停止自动拨打");

                                }else {
                                    //停止-设置关闭状态
                                    appInitData.setAutoCall(1);
                                    mView.updateBtnAutoCallText("自动拨打");
                                }
                            }
                        });

    }
}
