/*
 * Drives the interaction-message list screen. It fetches pages of interaction items from MsgApi,
 * keeps track of which page was last loaded, and tells the view which state to show: loading,
 * list, empty, load-more end or failure. init and refreshData both start again at page 1 and
 * replace the rows. getMoreData advances mCurrentPageIndex and appends the rows, and it moves the
 * index back if the request fails. The other methods mark one item read, clear the whole list, or
 * fetch a single dynamic or a recommended-video list and open the matching screen through
 * NavigationHelper. Every request's observer is handed the base presenter's mCompositeDisposable.
 */
package com.albedor.messagecenter.business.interaction.view;

import android.content.Context;
import android.widget.Toast;

import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.bean.resp.GetInteractionMessageItemResp;
import com.albedor.messagecenter.util.NavigationHelper;
import com.albenix.usermanager.model.BaseRespBean;
import com.albenix.usermanager.model.GetUserDynamicDataRespBean;
import com.albenix.usermanager.model.RecommendVideo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class InteractionMessagesPresenter extends BasePresenterImpl<InteractionMesagesContract.View> implements InteractionMesagesContract.Presenter {

    /**
     * Page last loaded into the view, starting at 1. getMoreData raises it before requesting and
     * lowers it again on failure. Example: with pages 1 and 2 shown, a failed request for page 3
     * leaves it at 2.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Holds the observer of the latest BaseObserver request; each of the five methods using
     * BaseObserver overwrites it.
     */
    private Disposable mDisposable;

    public InteractionMessagesPresenter(Context context, InteractionMesagesContract.View view) {
        super(context, view);
    }

    @Override
    public void clenInteractionList() {
        // A 200 code means the server cleared the list, so the rows go and the view goes straight
        // to the empty state without reloading. Any other code shows the server's own message.
        MsgApi.clenInteractionList().subscribe(new Observer<BaseRespBean>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                // Adds this subscription to the presenter's shared composite, the same one the
                // BaseObserver requests are handed.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(@NotNull BaseRespBean baseRespBean) {
                if (baseRespBean.getCode() == 200){
                    mView.showList(new ArrayList<GetInteractionMessageItemResp.InteractionMessageItem>());
                    mView.showDataEmpty();
                }else{
                    mView.showInitFailedView(baseRespBean.getMessage());
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                // A transport failure has no response body, so a fixed text is shown instead of a
                // server message.
                mView.showInitFailedView("接口错误");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void getMoreData() {
        // The index moves forward before the call so that the request asks for the next page;
        // handleException below takes the step back.
        mCurrentPageIndex++;
        Observable<List<GetInteractionMessageItemResp.InteractionMessageItem>> observable = MsgApi
                .getInteractionList(mCurrentPageIndex)
                .compose(RxSchedulers.applySchedulers());
        BaseObserver<List<GetInteractionMessageItemResp.InteractionMessageItem>> observer =
                new BaseObserver<List<GetInteractionMessageItemResp.InteractionMessageItem>>(mView, mCompositeDisposable) {
            @Override
            public void handleResult(List<GetInteractionMessageItemResp.InteractionMessageItem> result) {
                // Stops any refresh indicator before the footer state is updated.
                mView.finishRefresh();
                // A null or empty page means there is no more data, so the footer shows its end
                // state and nothing is appended. Example: with 20 rows from page 1 and an empty
                // page 2, the list keeps 20 rows and shows the end marker.
                if (result == null || result.isEmpty()) {
                    mView.showLoadMoreEnd();
                } else {
                    mView.showLoadMoreComplete();
                    // The page is passed on as an ArrayList and appended below the rows already
                    // shown.
                    mView.showByAddMoreList((ArrayList<GetInteractionMessageItemResp.InteractionMessageItem>) result);
                }
            }

            @Override
            public void handleException(Throwable e, String code, String message) {
                mView.showLoadMoreFailed();
                // Moving the index back makes the next getMoreData ask for the same page again
                // instead of skipping it. Example: 2 becomes 3 for the request, the failure
                // returns it to 2, and the retry asks for page 3 again.
                mCurrentPageIndex--;
            }
        };
        observable.subscribeWith(observer);
        mDisposable = (Disposable) observer;
    }

    @Override
    public void init() {

        // Resetting to page 1 lets init start over even after earlier load-more calls have moved
        // the index.
        mCurrentPageIndex = 1;
        // On success, handleResult hides this loading view before it shows the list or the empty
        // state.
        mView.showInitLoadingView();
        Observable<List<GetInteractionMessageItemResp.InteractionMessageItem>> observable = MsgApi
                .getInteractionList(mCurrentPageIndex)
                .compose(RxSchedulers.applySchedulers());
        BaseObserver<List<GetInteractionMessageItemResp.InteractionMessageItem>> observer =
                new BaseObserver<List<GetInteractionMessageItemResp.InteractionMessageItem>>(mView, mCompositeDisposable) {
            @Override
            public void handleResult(List<GetInteractionMessageItemResp.InteractionMessageItem> result) {
                mView.hideInitLoadingView();
                if (result == null || result.isEmpty()) {
                    // An empty first page leads to the empty state rather than to an empty list.
                    mView.showDataEmpty();
                } else {
                    mView.showList((ArrayList<GetInteractionMessageItemResp.InteractionMessageItem>) result);
                }
            }

            @Override
            public void handleException(Throwable e, String code, String message) {
                // Shows whatever message BaseObserver hands over for the failure.
                mView.showInitFailedView(message);
            }
        };
        observable.subscribeWith(observer);
        mDisposable = (Disposable) observer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * interactionId goes to the server. postion is only carried through to
     * updateReadStatusByPostion, so the view can update that row.
     */
    @Override
    public void readInteractionById(int interactionId,final int postion) {
        Observable<Void> observable = MsgApi
                .readInteractionById(interactionId)
                .compose(RxSchedulers.applySchedulers());
        BaseObserver<Void> observer =
                new BaseObserver<Void>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(Void result) {
                        // The row is updated only after the server answers, so a failed request
                        // leaves it as it was.
                        mView.updateReadStatusByPostion(postion);
                    }

                    @Override
                    public void handleException(Throwable e, String code, String message) {
                        // A failed read uses the same failure view as the first load.
                        mView.showInitFailedView(message);
                    }
                };
        observable.subscribeWith(observer);
        mDisposable = (Disposable) observer;
    }

    @Override
    public void refreshData() {
        // Refresh restarts from page 1 and replaces the shown list through showList instead of
        // appending to it. The page index goes back to 1 once page 1 comes.
        Observable<List<GetInteractionMessageItemResp.InteractionMessageItem>> observable = MsgApi
                .getInteractionList(1)
                .compose(RxSchedulers.applySchedulers());
        BaseObserver<List<GetInteractionMessageItemResp.InteractionMessageItem>> observer =
                new BaseObserver<List<GetInteractionMessageItemResp.InteractionMessageItem>>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(List<GetInteractionMessageItemResp.InteractionMessageItem> result) {
                        // The index is reset only when page 1 arrives. After a failed refresh the
                        // index stays as it was, so load-more goes on from there.
                        mCurrentPageIndex = 1;
                        mView.finishRefresh();
                        if (result == null || result.isEmpty()) {
                            mView.showList(new ArrayList<GetInteractionMessageItemResp.InteractionMessageItem>());
                            mView.showDataEmpty();
                        } else {
                            // Hides the initial loading view in case it is still up, then replaces
                            // the rows.
                            mView.hideInitLoadingView();
                            mView.showList((ArrayList<GetInteractionMessageItemResp.InteractionMessageItem>) result);
                        }
                    }

                    @Override
                    public void handleException(Throwable e, String code, String message) {
                        // A failed refresh only stops the indicator, and the rows already shown
                        // stay.
                        mView.finishRefresh();
                    }
                };
        observable.subscribeWith(observer);
        mDisposable = (Disposable) observer;
    }

    /**
     * Fetches the given page of the user's own dynamics and acts only on its first entry.
     * detail_type 1 opens the video viewer, 2 opens the image viewer with that entry's dynamic_id,
     * and any other type does nothing. The server message is toasted whatever the code.
     */
    @Override
    public void toDynamic(int page) {

        mView.showLoadingView();
        MsgApi.getMyDynamicList(page).subscribe(new Observer<GetUserDynamicDataRespBean>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(@NotNull GetUserDynamicDataRespBean getUserDynamicDataRespBean) {
                mView.hideLoadingView();
                Toast.makeText(mContext, getUserDynamicDataRespBean.getMessage(), Toast.LENGTH_SHORT).show();
                if (getUserDynamicDataRespBean.getCode() == 200) {
                    final List<GetUserDynamicDataRespBean.UserDynamicData> userDynamicDatas = getUserDynamicDataRespBean.getLists();
                    if (userDynamicDatas != null) {
                        // An empty list returns here, so get(0) below never runs when there are no
                        // entries.
                        if (userDynamicDatas.size() < 1) {
                            return;
                        }

                        if (userDynamicDatas.get(0).getDetail_type() == 1){
                            NavigationHelper.toVideoShow(mContext, userDynamicDatas.get(0), 0);
                        }else if (userDynamicDatas.get(0).getDetail_type() == 2){

                            NavigationHelper.toDynamicImageShow(mContext,1,0,userDynamicDatas.get(0).getDynamic_id());

                        }
                    }
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                // Errors only hide the loading view; no message is shown.
                mView.hideLoadingView();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loads a page of recommended videos and opens the video list at position 0. A null or empty
     * result shows a toast instead of navigating.
     */
    @Override
    public void toVoide(int page) {
        mView.showLoadingView();
        Observable<List<RecommendVideo>> observable = MsgApi
                .getRecommendVideoList(page)
                .compose(RxSchedulers.applySchedulers());
        BaseObserver<List<RecommendVideo>> observer =
                new BaseObserver<List<RecommendVideo>>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(List<RecommendVideo> result) {
                        mView.hideLoadingView();
                        if (result == null || result.size() == 0) {
                            Toast.makeText(mContext,"内容已删除",Toast.LENGTH_SHORT).show();
                        } else {
                            NavigationHelper.toVideoListShow(mContext, (ArrayList<RecommendVideo>) result, 0,0);
                        }
                    }

                    @Override
                    public void handleException(Throwable e, String code, String message) {
                        // A failure only hides the loading view and does not navigate.
                        mView.hideLoadingView();
                    }
                };
        observable.subscribeWith(observer);
        mDisposable = (Disposable) observer;
    }
}
