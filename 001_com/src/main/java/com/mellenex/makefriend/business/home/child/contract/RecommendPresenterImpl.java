/*
 * Drives the recommend tab by chaining MakeFriendApi calls and reporting each outcome to
 * RecommendView. init and refreshData share firstPage, which fetches the banners before the first
 * page of users; the two differ in the view states they show and in when they reset their state.
 * getMoreData then fetches one page after another. handleBannerJump is independent of the list and
 * picks the destination from one status call.
 */
package com.mellenex.makefriend.business.home.child.contract;

import android.content.Context;
import android.content.Intent;

import com.albenix.usermanager.model.BaseNewRespBean;
import com.albenix.usermanager.model.GetAnchorStatusRespBean;
import com.alvetix.router.Router;
import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.mellenex.makefriend.MakeFriendNavigator;
import com.mellenex.makefriend.api.MakeFriendApi;
import com.mellenex.makefriend.bean.GetRecommendBannerListRespBean;
import com.mellenex.makefriend.bean.GetRecommendUserListRespBean;
import com.mellenex.makefriend.business.home.child.recommend.view.RecommendUserItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Loads the banners, then the users of the recommend tab, page by page (page is the page last
 * asked for: init and a refresh's answer go back to 1, a failed later page is asked for again).
 */
public class RecommendPresenterImpl extends BasePresenterImpl<RecommendView> implements RecommendPresenter {
    /**
     * Example: init sets 1, getMoreData raises it to 2 and asks for page 2, and a failure drops it
     * back to 1, so the next scroll asks for 2 again.
     */
    private long page;
    // Bumped by init and a refresh's answer so a load-more answer from an older list is ignored.
    private long listGeneration;

    public RecommendPresenterImpl(Context context, RecommendView view) {
        super(context, view);
    }

    /** The banners, handed to the view when there are any, then the first page of users. */
    private io.reactivex.Observable<GetRecommendUserListRespBean> firstPage() {
        // Both compose steps turn Observable<BaseNewRespBean<T>> into Observable<T>, as their type
        // arguments show, so flatMap receives the bare banner data and subscribers receive the
        // bare user page.
        return MakeFriendApi.getRecommendBannerList().compose(RxSchedulers.<GetRecommendBannerListRespBean>applySchedulers())
                .flatMap(new Function<GetRecommendBannerListRespBean, ObservableSource<BaseNewRespBean<GetRecommendUserListRespBean>>>() {
                    @Override
                    public ObservableSource<BaseNewRespBean<GetRecommendUserListRespBean>> apply(GetRecommendBannerListRespBean banners) {
                        List<GetRecommendBannerListRespBean.BannerListsBean> lists = banners.getFocus_lists();
                        if (lists != null && !lists.isEmpty()) {
                            mView.setBannerList(lists);
                        }
                        // Users are requested only after the banners arrive. A banner failure
                        // therefore fails the whole first page, and no users are requested.
                        return MakeFriendApi.getRecommendUserList(1, null);
                    }
                })
                .compose(RxSchedulers.<GetRecommendUserListRespBean>applySchedulers());
    }

    @Override
    public void init() {
        page = 1;
        // Bumped before the request, so a load-more still running from the previous list is
        // ignored even if this init fails.
        listGeneration++;
        mView.showInitLoadingView();
        firstPage().subscribe(new BaseObserver<GetRecommendUserListRespBean>(mView, mCompositeDisposable) {
            @Override
            public void handleResult(GetRecommendUserListRespBean result) {
                mView.hideInitLoadingView();
                if (result.getLists() == null || result.getLists().isEmpty()) {
                    mView.showDataEmpty();
                } else {
                    // Copied into a new ArrayList because a List<RecommendUserBean> cannot go
                    // where ArrayList<RecommendUserItem> is expected. The copy holds the same
                    // objects.
                    mView.showList(new ArrayList<RecommendUserItem>(result.getLists()));
                }
            }

            @Override
            public void handleException(Throwable e, String errorCode, String reason) {
                mView.showInitFailedView(reason);
            }

            // Both toast flags return false here, as in getMoreData and handleBannerJump.
            // refreshData overrides neither and keeps BaseObserver's defaults.
            @Override
            public boolean isToastBusinessError() {
                return false;
            }

            @Override
            public boolean isToastCommError() {
                return false;
            }
        });
    }

    @Override
    public void refreshData() {
        // Unlike init, this leaves page and listGeneration untouched until the answer arrives.
        // Load-more can keep appending to the old list while the refresh runs, and a failed
        // refresh leaves both values as they were.
        firstPage().subscribe(new BaseObserver<GetRecommendUserListRespBean>(mView, mCompositeDisposable) {
            @Override
            public void handleResult(GetRecommendUserListRespBean result) {
                page = 1;
                listGeneration++;
                mView.finishRefresh();
                if (result.getLists() == null || result.getLists().isEmpty()) {
                    mView.showDataEmpty();
                } else {
                    mView.showList(new ArrayList<RecommendUserItem>(result.getLists()));
                }
            }

            @Override
            public void handleException(Throwable e, String errorCode, String reason) {
                mView.finishRefresh();
            }
        });
    }

    @Override
    public void getMoreData() {
        // page goes up before the request and comes down only on a failure that still belongs to
        // the current list.
        page++;
        // Captured now so both callbacks can tell whether init or a refresh answer replaced the
        // list in the meantime.
        final long generation = listGeneration;
        MakeFriendApi.getRecommendUserList(page, null).compose(RxSchedulers.<GetRecommendUserListRespBean>applySchedulers())
                .subscribe(new BaseObserver<GetRecommendUserListRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(GetRecommendUserListRespBean result) {
                        if (generation != listGeneration) {
                            return;
                        }
                        if (result.getLists() == null || result.getLists().isEmpty()) {
                            mView.showLoadMoreEnd();
                        } else {
                            mView.showLoadMoreComplete();
                            mView.showByAddMoreList(new ArrayList<RecommendUserItem>(result.getLists()));
                        }
                    }

                    @Override
                    public void handleException(Throwable e, String errorCode, String reason) {
                        if (generation != listGeneration) {
                            return;
                        }
                        mView.showLoadMoreFailed();
                        // Undone after the view update so the same page is requested again. A
                        // stale failure skips this, because its page was already reset to 1.
                        page--;
                    }

                    @Override
                    public boolean isToastBusinessError() {
                        return false;
                    }

                    @Override
                    public boolean isToastCommError() {
                        return false;
                    }
                });
    }

    @Override
    public void handleBannerJump(final String uid) {
        mView.pauseVideo();
        MakeFriendApi.getAnchorStatus(uid).compose(RxSchedulers.<GetAnchorStatusRespBean>applySchedulers())
                .subscribe(new BaseObserver<GetAnchorStatusRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(GetAnchorStatusRespBean status) {
                        // Any successful status answer opens the live room, passing record_id as a
                        // string. FLAG_ACTIVITY_CLEAR_TOP clears activities above an already open
                        // room activity in the task.
                        Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/live_room")
                                .withString("record_id", String.valueOf(status.getRecord_id()))
                                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .navigation(mContext);
                    }

                    @Override
                    public void handleException(Throwable e, String errorCode, String reason) {
                        // Any failure reported to handleException opens the anchor's personal page
                        // with the same uid.
                        MakeFriendNavigator.openUserInfo(mContext, uid);
                    }

                    @Override
                    public boolean isToastBusinessError() {
                        return false;
                    }

                    @Override
                    public boolean isToastCommError() {
                        return false;
                    }
                });
    }
}
