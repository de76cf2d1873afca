/*
 * Loads the follow page for FocusView and pages through its dynamics. init and refreshData both
 * fetch the whole page and choose between showFollowPage and showDataEmpty, while getMoreData
 * fetches later pages and appends them. The three flows share the page counter and listGeneration:
 * init and a successful refresh reset paging, and each load-more answer checks the generation it
 * started under, so it cannot touch a newer list. Results arrive through BaseObserver, which is
 * given mCompositeDisposable.
 */
package com.mellenex.makefriend.business.home.child.focus;

import android.content.Context;

import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.mellenex.makefriend.api.MakeFriendApi;
import com.mellenex.makefriend.bean.FollowPageInfo;
import com.mellenex.makefriend.bean.LiveInfoBean;
import com.albenix.usermanager.model.GetUserDynamicDataRespBean;

import java.util.ArrayList;
import java.util.List;

/**
 * "Focus"
 */
public class FocusPresenter extends BasePresenterImpl<FocusView> implements FocusPresenterApi {

    /**
     * Page of follow dynamics last requested. init and a refresh's answer reset it to 1, and
     * getMoreData advances it.
     */
    private long page;
    // Bumped by init and a refresh's answer so a load-more answer from an older list is ignored.
    private long listGeneration;

    public FocusPresenter(Context context, FocusView view) {
        super(context, view);
    }

    @Override
    public void init() {
        // Reset before the request, so a load-more started before init is ignored and the next one
        // asks for page 2.
        page = 1;
        listGeneration++;
        // init page view
        mView.showInitLoadingView();

        MakeFriendApi.getFollowPageInfo()
                .compose(RxSchedulers.<FollowPageInfo>applySchedulers())
                .subscribe(new BaseObserver<FollowPageInfo>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(FollowPageInfo followPageInfo) {
                        mView.hideInitLoadingView();

                        List<GetUserDynamicDataRespBean.UserDynamicData> dynamic_list = followPageInfo.getDynamic_list();
                        List<LiveInfoBean> recommand_list = followPageInfo.getRecommand_list();
                        List<LiveInfoBean> follow_lists = followPageInfo.getFollow_lists();
                        // The page is shown if any one list has entries; with no follows or
                        // dynamics but some recommendations it still shows, and only all three
                        // null or empty give the empty view.
                        if (dynamic_list != null && !dynamic_list.isEmpty()
                                || recommand_list != null && !recommand_list.isEmpty()
                                || follow_lists != null && !follow_lists.isEmpty()) {

                            mView.showFollowPage(followPageInfo);
                        } else {
                            //显示数据为空的页面
                            mView.showDataEmpty();
                        }
                    }

                    public void handleException(Throwable e, String errorCode, String msg) {
                        // Any failure shows the same fixed message; the error code and text are
                        // not used.
                        mView.showInitFailedView("请求失败");
                    }
                });


    }


    @Override
    public void refreshData() {
        MakeFriendApi.getFollowPageInfo()
                .compose(RxSchedulers.<FollowPageInfo>applySchedulers())
                .subscribe(new BaseObserver<FollowPageInfo>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(FollowPageInfo followPageInfo) {
                        // Paging is reset only when the refresh succeeds, and the generation bump
                        // makes any load-more still in flight drop its answer.
                        page = 1;
                        listGeneration++;
                        mView.finishRefresh();
                        mView.hideInitLoadingView();

                        List<GetUserDynamicDataRespBean.UserDynamicData> dynamic_list = followPageInfo.getDynamic_list();
                        List<LiveInfoBean> recommand_list = followPageInfo.getRecommand_list();
                        List<LiveInfoBean> follow_lists = followPageInfo.getFollow_lists();
                        if (dynamic_list != null && !dynamic_list.isEmpty()
                                || recommand_list != null && !recommand_list.isEmpty()
                                || follow_lists != null && !follow_lists.isEmpty()) {

                            mView.showFollowPage(followPageInfo);
                        } else {
                            //显示数据为空的页面
                            mView.showDataEmpty();
                        }
                    }

                    // A failed refresh only stops the refresh indicator; whatever is on screen
                    // and its page stay.
                    public void handleException(Throwable e, String code, String msg) {
                        mView.finishRefresh();
                    }
                });
    }

    @Override
    public void getMoreData() {
        // The page is advanced before the request: after init the first call asks for page 2, and
        // a failure steps it back so a retry asks for page 2 again.
        page++;
        final long generation = listGeneration;
        MakeFriendApi.getMoreFollowDynamics(page)
                .compose(RxSchedulers.<FollowPageInfo>applySchedulers())
                .subscribe(new BaseObserver<FollowPageInfo>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(FollowPageInfo followPageInfo) {
                        // A stale answer is dropped whole, without finishing the refresh or
                        // touching the list.
                        if (generation != listGeneration) {
                            return;
                        }
                        mView.finishRefresh();
                        List<GetUserDynamicDataRespBean.UserDynamicData> dynamic_list = followPageInfo.getDynamic_list();
                        // A null or empty page means there is nothing further, so load-more is
                        // ended rather than completed.
                        if (dynamic_list != null && !dynamic_list.isEmpty()) {
                            mView.showLoadMoreComplete();
                            mView.showByAddMoreList((ArrayList<GetUserDynamicDataRespBean.UserDynamicData>) dynamic_list);
                        } else {
                            mView.showLoadMoreEnd();
                        }

                    }

                    public void handleException(Throwable e, String code, String msg) {
                        // A stale failure must not decrement: if page 3 was pending and a refresh
                        // reset page to 1, decrementing here would leave 0.
                        if (generation != listGeneration) {
                            return;
                        }
                        mView.showLoadMoreFailed();
                        page--;
                    }


                });
    }
}
