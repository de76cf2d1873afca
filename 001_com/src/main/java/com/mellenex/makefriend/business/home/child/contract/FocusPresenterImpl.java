/*
 * Drives the focus list screen. init and refreshData fetch the banner list and then, chained
 * through flatMap, the first page of users. getMoreData appends later pages, and openLiveRoom
 * sends a tapped user either into a live room or to their profile. Every request runs through
 * RxSchedulers.applySchedulers and reports to a BaseObserver built with the view and the shared
 * composite disposable. pageNum and listGeneration are the shared state: a load-more answer is
 * applied only if no init or refresh answer has restarted the list since it was sent.
 */
package com.mellenex.makefriend.business.home.child.contract;

import android.content.Context;
import android.content.Intent;

import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.mellenex.makefriend.api.MakeFriendApi;
import com.mellenex.makefriend.bean.GetRecommendBannerListRespBean;
import com.mellenex.makefriend.bean.GetRecommendUserListRespBean;
import com.mellenex.makefriend.business.home.child.recommend.view.RecommendUserBean;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.model.BaseNewRespBean;
import com.albenix.usermanager.model.GetAnchorStatusRespBean;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter for the focus list. pageNum is the page last requested. init and a refresh's answer
 * reset it to 1, and getMoreData moves it forward.
 */
public class FocusPresenterImpl extends BasePresenterImpl<FocusView> implements FocusPresenter {
    /**
     * Defaults to 0, so a getMoreData call made before init would ask for page 1.
     */
    private long pageNum;
    // Bumped by init and a refresh's answer so a load-more answer from an older list is ignored.
    private long listGeneration;
    
    public FocusPresenterImpl(Context context, FocusView view) {
        super(context, view);
    }
    
    
    @Override
    public void getMoreData() {
        
        // Incremented before sending, and the failure branch undoes it. With pageNum at 2, a
        // failed load asks for page 3, drops back to 2, and the next try asks for page 3 again.
        pageNum++;
        // Snapshot taken at send time. Both callbacks compare it with the current value and drop
        // the answer if an init or refresh answer has restarted the list since then.
        final long generation = listGeneration;
        MakeFriendApi.getRecommendUserList(pageNum, null)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<GetRecommendUserListRespBean>(super.mView, super.mCompositeDisposable) {
                    @Override
                    public void handleResult(GetRecommendUserListRespBean getRecommendUserListRespBean) {
                        
                        if (generation != listGeneration) {
                            return;
                        }
                        mView.finishRefresh();
                        List<RecommendUserBean> lists = getRecommendUserListRespBean.getLists();
                        // An empty or missing page marks the end of the list. Otherwise the footer
                        // is reset and the page is appended to the rows already shown.
                        if (lists == null || lists.isEmpty()) {
                            mView.showLoadMoreEnd();
                        } else {
                            mView.showLoadMoreComplete();
                            mView.showByAddMoreList((ArrayList<RecommendUserBean>) lists);
                        }
                    }
                    
                    public void handleException(Throwable throwable, String responseCode, String responseMsg) {
                        if (generation != listGeneration) {
                            return;
                        }
                        mView.showLoadMoreFailed();
                        // Skipped for stale answers, because a refresh has already reset pageNum
                        // to 1 and subtracting would leave it at 0.
                        pageNum -= 1;
                    }
                    
                    @Override
                    public boolean isToastCommError() {
                        return false;
                    }
    
                    public boolean isToastBusinessError() {
                        return false;
                    }
                });
        
    }
    
    @Override
    public void openLiveRoom(String uid) {
        
        // The anchor status answer decides which of two routes opens.
        MakeFriendApi.getAnchorStatus(uid)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<GetAnchorStatusRespBean>(super.mView, super.mCompositeDisposable) {
                    @Override
                    public void handleResult(GetAnchorStatusRespBean getAnchorStatusRespBean) {
                        RouteRequest postcard = com.alvetix.router.Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/live_room");

                        // String.valueOf turns the record id into a string for the route value,
                        // whatever type the bean returns.
                        postcard.putValue("record_id", String.valueOf(getAnchorStatusRespBean.getRecord_id()));
                        // FLAG_ACTIVITY_CLEAR_TOP closes activities above a live room already in
                        // the task instead of stacking a second one.
                        postcard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        postcard.open(mContext);
                    }
    
                    // status lookup failed: open the user's profile instead
                    public void handleException(Throwable throwable, String responseCode, String responseMsg) {

                        RouteRequest postcard = com.alvetix.router.Router.getInstance().build("guotangapp://com.guotang.nblive/user_info/personal_center");

                        // uid is the argument captured from openLiveRoom, so the profile shown
                        // belongs to the user who was tapped.
                        postcard.putValue("uid", uid);
                        postcard.open(mContext);
                    }
    
                    @Override
                    public boolean isToastCommError() {
                        return false;
                    }
    
                    public boolean isToastBusinessError() {
                        return false;
                    }
                });
    }
    
    @Override
    public void init() {
        // Reset before the request so the first-page call chained below asks for page 1.
        pageNum = 1;
        // Any load-more still in flight from the previous list now sees a different generation and
        // drops its answer.
        listGeneration++;
        mView.showInitLoadingView();
        // load the banners first, then the first page of users
        MakeFriendApi.getRecommendBannerList()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(new Function<GetRecommendBannerListRespBean, ObservableSource<BaseNewRespBean<GetRecommendUserListRespBean>>>() {
                    @Override
                    public ObservableSource<BaseNewRespBean<GetRecommendUserListRespBean>> apply(@NotNull GetRecommendBannerListRespBean getRecommendBannerListRespBean) throws Exception {
                        // Banners are shown only when the list has entries. An empty or missing
                        // list leaves the banner area as it was.
                        List<GetRecommendBannerListRespBean.BannerListsBean> lists = getRecommendBannerListRespBean.getFocus_lists();
                        if (lists != null && !lists.isEmpty()) {
                            mView.showFocusBanners(lists);
                        }
                        // This request starts only after the banner answer arrives. If the banner
                        // request fails, flatMap passes the error on and the user list is never
                        // requested.
                        return MakeFriendApi.getRecommendUserList(pageNum, null);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<GetRecommendUserListRespBean>(super.mView, super.mCompositeDisposable) {
                    @Override
                    public void handleResult(GetRecommendUserListRespBean getRecommendUserListRespBean) {
                        
                        mView.hideInitLoadingView();
                        List<RecommendUserBean> lists = getRecommendUserListRespBean.getLists();
                        // An empty or missing first page shows the empty state rather than an
                        // empty list.
                        if (lists == null || lists.isEmpty()) {
                            mView.showDataEmpty();
                        } else {
                            mView.showList((ArrayList<RecommendUserBean>) lists);
                        }
                    }
                    
                    public void handleException(Throwable throwable, String responseCode, String responseMsg) {
                        
                        // responseMsg becomes the failure view's message. Nothing here retries the
                        // load.
                        mView.showInitFailedView(responseMsg);
                    }
                    
                    @Override
                    public boolean isToastCommError() {
                        return false;
                    }
    
                    public boolean isToastBusinessError() {
                        return false;
                    }
                });
    }
    
    @Override
    public void refreshData() {
        
        // Unlike init, this shows no loading view and leaves pageNum and the generation alone
        // until the answer arrives. Load-more keeps working on the current list while the refresh
        // runs.
        MakeFriendApi.getRecommendBannerList()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(new Function<GetRecommendBannerListRespBean, ObservableSource<BaseNewRespBean<GetRecommendUserListRespBean>>>() {
                    @Override
                    public ObservableSource<BaseNewRespBean<GetRecommendUserListRespBean>> apply(@NotNull GetRecommendBannerListRespBean getRecommendBannerListRespBean) throws Exception {
                        List<GetRecommendBannerListRespBean.BannerListsBean> lists = getRecommendBannerListRespBean.getFocus_lists();
                        if (lists != null && !lists.isEmpty()) {
                            mView.showFocusBanners(lists);
                        }
                        // Page 1 is requested directly because pageNum may still hold the current
                        // list's last page at this point.
                        return MakeFriendApi.getRecommendUserList(1, null);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<GetRecommendUserListRespBean>(super.mView, super.mCompositeDisposable) {
                    @Override
                    public void handleResult(GetRecommendUserListRespBean getRecommendUserListRespBean) {
                        // The new first page restarts paging, so later load-more calls continue
                        // from page 2 and answers to load-more calls made before are ignored.
                        pageNum = 1;
                        listGeneration++;
                        mView.finishRefresh();
                        List<RecommendUserBean> lists = getRecommendUserListRespBean.getLists();
                        if (lists == null || lists.isEmpty()) {
                            mView.showDataEmpty();
                        } else {
                            mView.showList((ArrayList<RecommendUserBean>) lists);
                        }
    
                    }
    
                    public void handleException(Throwable throwable, String responseCode, String responseMsg) {
                        
                        // A failed refresh only stops the refresh indicator. The current list
                        // and its page stay.
                        mView.finishRefresh();
                    }
                });
    }
}
