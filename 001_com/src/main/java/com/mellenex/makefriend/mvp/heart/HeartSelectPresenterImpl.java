/*
 * Drives one load of the heart-select page. init shows the loading state and starts the call
 * button's animation, then asks for the first page of recommended users. When the request ends,
 * the view moves to exactly one of the empty, list or failed states.
 */
package com.mellenex.makefriend.mvp.heart;

import android.content.Context;

import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.mellenex.makefriend.api.MakeFriendApi;
import com.mellenex.makefriend.bean.GetRecommendUserListRespBean;

import java.util.ArrayList;

/**
 * Deals the recommended users out as the heart-select cards; the call button plays the
 * heart-select animation.
 */
public class HeartSelectPresenterImpl extends BasePresenterImpl<HeartSelectView> implements HeartSelectPresenter {

    public HeartSelectPresenterImpl(Context context, HeartSelectView view) {
        super(context, view);
    }

    @Override
    public void init() {
        mView.showInitLoadingView();
        mView.playSvga("make_friend_xinxuan.svga");
        // Asks for page 1 with a null second argument; the result arrives through an observer
        // registered with mCompositeDisposable.
        MakeFriendApi.getRecommendUserList(1, null).compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<GetRecommendUserListRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(GetRecommendUserListRespBean result) {
                        mView.hideInitLoadingView();
                        // A null list and an empty one are treated alike, as no data.
                        if (result.getLists() == null || result.getLists().isEmpty()) {
                            mView.showDataEmpty();
                        } else {
                            // Hands over a fresh ArrayList, so the page can remove swiped cards
                            // without changing the response bean's list.
                            mView.showRecommendList(new ArrayList<GetRecommendUserListRespBean.ListsBean>(result.getLists()));
                        }
                    }

                    @Override
                    public void handleException(Throwable e, String errorCode, String reason) {
                        // Only the failed view is called on this path, with the reason string.
                        mView.showInitFailedView(reason);
                    }

                    @Override
                    public boolean isToastBusinessError() {
                        // With both toast switches returning false, a failure reaches the user
                        // through showInitFailedView.
                        return false;
                    }

                    @Override
                    public boolean isToastCommError() {
                        return false;
                    }
                });
    }
}
