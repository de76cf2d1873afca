/*
 * Loads the nearby-users list page by page from MsgApi and passes each outcome to the view. init
 * fetches page 1 behind the loading overlay, refreshData fetches page 1 for pull-to-refresh, and
 * getMoreData fetches the next page for load-more. All three share mCurrentPageIndex, the page
 * last requested, which is rolled back when a load-more fails. Each request is moved onto the
 * schedulers from RxSchedulers and subscribed with a BaseObserver that gets the view and
 * mCompositeDisposable.
 */
package com.albedor.messagecenter.business.nearby;

import android.content.Context;

import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.bean.GetNearbyListRespBean;
import com.albedor.messagecenter.business.nearby.view.NearbyUserItem;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NearbyPresenter extends BasePresenterImpl<NearbyContract.View> implements NearbyContract.Presenter {

    private Disposable mDisposable;
    /**
     * One-based page number. Example: after init and two good load-mores it is 3. A failing third
     * load-more moves it to 4 and back to 3, so the next attempt asks for page 4 again.
     */
    private long mCurrentPageIndex;

    public NearbyPresenter(Context context, NearbyContract.View view) {
        super(context, view);
    }

    @Override
    public void refreshData() {
        // Always asks for page 1 and, unlike init, does not show the overlay while waiting.
        MsgApi.getNearbyList(1L)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<GetNearbyListRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(GetNearbyListRespBean result) {
                        // Resetting to 1 lets the next load-more ask for page 2 of the fresh list.
                        mCurrentPageIndex = 1;
                        mView.finishRefresh();
                        mView.hideInitLoadingView();
                        List<? extends NearbyUserItem> list = result.getNearby_lists();
                        // The list goes to showList before the empty check, so an empty page
                        // replaces the old rows before the empty state is shown.
                        mView.showList((ArrayList<NearbyUserItem>) list);
                        if (list == null || list.isEmpty()) {
                            mView.showDataEmpty();
                        }
                    }

                    @Override
                    public void handleException(Throwable e, String errorCode, String errormessage) {
                        // A failed refresh only stops the spinner. The shown list and its page
                        // index stay.
                        mView.finishRefresh();
                    }
                });
    }

    @Override
    public void init() {
        // Reset before the request, so a retry from the error view also starts again from page 1.
        mCurrentPageIndex = 1;
        mView.showInitLoadingView();
        MsgApi.getNearbyList(mCurrentPageIndex)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<GetNearbyListRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(GetNearbyListRespBean result) {
                        mView.hideInitLoadingView();
                        List<? extends NearbyUserItem> list = result.getNearby_lists();
                        // An empty or missing first page shows the empty state and leaves the
                        // adapter's data as it was.
                        if (list == null || list.isEmpty()) {
                            mView.showDataEmpty();
                            return;
                        }
                        mView.showList((ArrayList<NearbyUserItem>) list);
                    }

                    @Override
                    public boolean isToastCommError() {
                        return false;
                    }

                    @Override
                    public boolean isToastBusinessError() {
                        return false;
                    }

                    @Override
                    public void handleException(Throwable e, String errorCode, String errormessage) {
                        // The message goes to the overlay, whose retry calls init again.
                        mView.showInitFailedView(errormessage);
                    }
                });
    }

    @Override
    public void getMoreData() {
        // Incremented before the call so the request asks for the next page. handleException
        // undoes it.
        mCurrentPageIndex++;
        MsgApi.getNearbyList(mCurrentPageIndex)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<GetNearbyListRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(GetNearbyListRespBean result) {
                        mView.finishRefresh();
                        List<? extends NearbyUserItem> list = result.getNearby_lists();
                        // An empty or missing page means nothing more is left: the footer goes to
                        // its end state and no rows are added.
                        if (list == null || list.isEmpty()) {
                            mView.showLoadMoreEnd();
                            return;
                        }
                        mView.showLoadMoreComplete();
                        mView.showByAddMoreList((ArrayList<NearbyUserItem>) list);
                    }

                    @Override
                    public boolean isToastCommError() {
                        return false;
                    }

                    @Override
                    public boolean isToastBusinessError() {
                        return false;
                    }

                    @Override
                    public void handleException(Throwable e, String errorCode, String errormessage) {
                        mView.showLoadMoreFailed();
                        // Rolling back keeps the index on the last page actually shown, so the
                        // next load-more asks for the same page again. Example: 3 becomes 4 for
                        // the request, then 3 again on failure.
                        mCurrentPageIndex--;
                    }
                });
    }

}
