/*
 * Loads the new-users list page by page through MakeFriendApi and reports each outcome to
 * NewUserView. init and refreshData both fetch page 1 and replace the whole list, while
 * getMoreData fetches the next page and appends it. page and listGeneration are shared by the
 * three methods, which keeps paging in step with the list on screen. Each request runs on
 * RxSchedulers' schedulers and its observer gets the presenter's mCompositeDisposable.
 */
package com.mellenex.makefriend.business.home.child.newuser;

import android.content.Context;

import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.mellenex.makefriend.api.MakeFriendApi;
import com.mellenex.makefriend.bean.GetNewUserListRespBean;
import com.mellenex.makefriend.business.home.child.HomeUserBean;

import java.util.ArrayList;
import java.util.List;

public class NewUserPresenterImpl extends BasePresenterImpl<NewUserView> implements NewUserPresenter {
    /**
     * Page of the latest request, counted from 1. Init and a refresh's answer reset it to 1,
     * load-more adds 1, and a failed load-more takes it back.
     */
    private long page;
    // Bumped by init and a refresh's answer so a load-more answer from an older list is ignored.
    private long listGeneration;

    public NewUserPresenterImpl(Context context, NewUserView view) {
        super(context, view);
    }

    @Override
    public void init() {
        page = 1;
        listGeneration++;
        // The loading view shows before the request, hides on success, and on failure turns into
        // the error view with a retry.
        mView.showInitLoadingView();
        MakeFriendApi.getNewUserList(page).compose(RxSchedulers.<GetNewUserListRespBean>applySchedulers())
                .subscribeWith(new BaseObserver<GetNewUserListRespBean>(mView, mCompositeDisposable) {
                    // Both toast flags return false, so the user sees a failure only through
                    // showInitFailedView.
                    @Override
                    public boolean isToastCommError() {
                        return false;
                    }

                    @Override
                    public boolean isToastBusinessError() {
                        return false;
                    }

                    @Override
                    public void handleResult(GetNewUserListRespBean res) {
                        mView.hideInitLoadingView();
                        List<HomeUserBean> lists = res.getLists();
                        // A null or empty first page shows the empty state instead of a blank
                        // list.
                        if (lists == null || lists.isEmpty()) {
                            mView.showDataEmpty();
                        } else {
                            mView.showList((ArrayList<HomeUserBean>) lists);
                        }
                    }

                    @Override
                    public void handleException(Throwable t, String code, String msg) {
                        mView.showInitFailedView(msg);
                    }
                });
    }

    @Override
    public void refreshData() {
        // Refresh asks for page 1 directly and leaves page and listGeneration unchanged until an
        // answer arrives, so a failed refresh changes neither.
        MakeFriendApi.getNewUserList(1).compose(RxSchedulers.<GetNewUserListRespBean>applySchedulers())
                .subscribeWith(new BaseObserver<GetNewUserListRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(GetNewUserListRespBean res) {
                        // For example, with page at 3 after two load-mores, a successful refresh
                        // sets it back to 1 and bumps listGeneration. The next load-more then asks
                        // for page 2, and any older load-more answer still on its way is dropped.
                        page = 1;
                        listGeneration++;
                        mView.finishRefresh();
                        List<HomeUserBean> lists = res.getLists();
                        if (lists == null || lists.isEmpty()) {
                            mView.showDataEmpty();
                        } else {
                            mView.showList((ArrayList<HomeUserBean>) lists);
                        }
                    }

                    @Override
                    public void handleException(Throwable t, String code, String msg) {
                        // A failed refresh only stops the spinner, and it keeps BaseObserver's
                        // default toast behaviour because no toast flags are overridden here.
                        mView.finishRefresh();
                    }
                });
    }

    @Override
    public void getMoreData() {
        // The page is advanced before the request. After init, for example, page 1 becomes 2 here,
        // and a failure sets it back to 1 so a retry asks for page 2 again.
        page++;
        // The generation is captured at call time so the answer can tell whether init or a refresh
        // replaced the list in the meantime.
        final long generation = listGeneration;
        MakeFriendApi.getNewUserList(page).compose(RxSchedulers.<GetNewUserListRespBean>applySchedulers())
                .subscribeWith(new BaseObserver<GetNewUserListRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public boolean isToastCommError() {
                        return false;
                    }

                    @Override
                    public boolean isToastBusinessError() {
                        return false;
                    }

                    @Override
                    public void handleResult(GetNewUserListRespBean res) {
                        // A stale answer is dropped without touching page, since the init or
                        // refresh that bumped the generation has already set page to 1.
                        if (generation != listGeneration) {
                            return;
                        }
                        mView.finishRefresh();
                        List<HomeUserBean> lists = res.getLists();
                        if (lists == null || lists.isEmpty()) {
                            // A null or empty page marks the end of the list, so the adapter shows
                            // its end state instead of asking for more.
                            mView.showLoadMoreEnd();
                        } else {
                            // The load-more footer is reset before the new rows are appended.
                            mView.showLoadMoreComplete();
                            mView.showByAddMoreList((ArrayList<HomeUserBean>) lists);

                        }
                    }

                    @Override
                    public void handleException(Throwable t, String code, String msg) {
                        if (generation != listGeneration) {
                            return;
                        }
                        mView.showLoadMoreFailed();
                        page--;
                    }
                });
    }
}
