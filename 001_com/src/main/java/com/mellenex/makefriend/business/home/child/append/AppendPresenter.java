/*
 * Fetches pages of recommended users for a pid and drives an AppendView with the results. loadData
 * does the first load behind a full-screen loading and error view. refresh reloads page 1 behind
 * the pull-to-refresh indicator, and loadMore appends the next page. All three share page and
 * listGeneration: loadData resets both, a successful refresh resets both, and any loadMore answer
 * is dropped once either of these has happened after that loadMore started.
 */
package com.mellenex.makefriend.business.home.child.append;

import android.content.Context;

import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.mellenex.makefriend.api.MakeFriendApi;
import com.mellenex.makefriend.bean.GetRecommendUserListRespBean;
import com.mellenex.makefriend.business.home.child.recommend.view.RecommendUserBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class AppendPresenter extends BasePresenterImpl<AppendView> implements AppendPresenterApi {

    /**
     * 1-based page. loadData and a refresh's answer reset it to 1. loadMore increments it before
     * requesting and decrements it on failure, so a retry asks for the same page, e.g. 3 fails then
     * 3 again.
     */
    private long page;
    // Bumped by loadData and a refresh's answer so a load-more answer from an older list is ignored.
    private long listGeneration;

    public AppendPresenter(Context context, AppendView view) {
        super(context, view);
    }

    @Override
    public void loadData(String pid) {
        // Reset before the request, so load-more calls that follow ask for page 2 onward.
        page = 1;
        listGeneration++;
        mView.showInitLoadingView();

        Observable getRecommendUserListRespBeanObservable = MakeFriendApi.getRecommendUserList(page, pid)
                .compose(RxSchedulers.applySchedulers());
        BaseObserver observer = new BaseObserver<GetRecommendUserListRespBean>(mView, mCompositeDisposable) {
            @Override
            public void handleResult(GetRecommendUserListRespBean data) {
                // The loading view is hidden for both outcomes, whether rows or the empty view
                // follow.
                mView.hideInitLoadingView();
                List<RecommendUserBean> list = data.getLists();
                if (list != null && !list.isEmpty()) {
                    // The cast needs getLists to return an ArrayList, because the view takes that
                    // type.
                    mView.showList((ArrayList<RecommendUserBean>) list);
                } else {
                    mView.showDataEmpty();
                }
            }

            @Override
            public void handleException(Throwable throwable, String errorCode, String msg) {
                // The failure view's retry calls loadData again, which resets page and generation
                // once more.
                mView.showInitFailedView(msg);
            }

            // Both toast flags are turned off for this observer; the error reaches the user
            // through showInitFailedView instead.
            public boolean isToastBusinessError() {
                return false;
            }

            @Override
            public boolean isToastCommError() {
                return false;
            }
        };
        getRecommendUserListRespBeanObservable.subscribeWith(observer);
    }

    @Override
    public void loadMore(String pid) {
        // Incremented before sending, e.g. with page at 2 it becomes 3 and page 3 is requested.
        page++;
        // Captured now so the answer can tell whether loadData or a refresh answer came in
        // meanwhile; e.g. a refresh answering while page 4 is in flight bumps listGeneration, and
        // page 4's answer is then dropped.
        final long generation = listGeneration;
        Observable getRecommendUserListRespBeanObservable = MakeFriendApi.getRecommendUserList(page, pid)
                .compose(RxSchedulers.applySchedulers());
        BaseObserver observer = new BaseObserver<GetRecommendUserListRespBean>(mView, mCompositeDisposable) {
            @Override
            public void handleResult(GetRecommendUserListRespBean data) {
                if (generation != listGeneration) {
                    return;
                }
                // A load-more answer also stops the pull-to-refresh indicator.
                mView.finishRefresh();
                List<RecommendUserBean> list = data.getLists();
                if (list != null && !list.isEmpty()) {
                    // Complete is signalled before the rows are added, while a null or empty page
                    // calls showLoadMoreEnd instead.
                    mView.showLoadMoreComplete();
                    mView.showByAddMoreList((ArrayList<RecommendUserBean>) list);
                } else {
                    mView.showLoadMoreEnd();
                }
            }

            @Override
            public void handleException(Throwable throwable, String errorCode, String msg) {
                if (generation != listGeneration) {
                    return;
                }
                mView.showLoadMoreFailed();
                page--;
            }

            // Toasts are off here, so the adapter's load-more failure state is the only feedback.
            public boolean isToastBusinessError() {
                return false;
            }

            @Override
            public boolean isToastCommError() {
                return false;
            }
        };
        getRecommendUserListRespBeanObservable.subscribeWith(observer);
    }

    @Override
    public void refresh(String pid) {
        // Page 1 is requested without touching page, so until the answer arrives load-more keeps
        // counting from the old page.
        Observable getRecommendUserListRespBeanObservable = MakeFriendApi.getRecommendUserList(1, pid)
                .compose(RxSchedulers.applySchedulers());
        BaseObserver observer = new BaseObserver<GetRecommendUserListRespBean>(mView, mCompositeDisposable) {
            @Override
            public void handleResult(GetRecommendUserListRespBean data) {
                // Resetting only on success, together with the generation bump, drops any
                // load-more answers still in flight.
                page = 1;
                listGeneration++;
                mView.finishRefresh();
                List<RecommendUserBean> list = data.getLists();
                if (list != null && !list.isEmpty()) {
                    // Replaces the rows outright; a null or empty answer shows the empty view
                    // instead.
                    mView.showList((ArrayList<RecommendUserBean>) list);
                } else {
                    mView.showDataEmpty();
                }
            }

            @Override
            public void handleException(Throwable throwable, String errorCode, String msg) {
                // A failed refresh only stops the indicator; the current list stays and page
                // keeps its value. Toast flags keep BaseObserver's defaults here.
                mView.finishRefresh();
            }
        };
        getRecommendUserListRespBeanObservable.subscribeWith(observer);
    }
}
