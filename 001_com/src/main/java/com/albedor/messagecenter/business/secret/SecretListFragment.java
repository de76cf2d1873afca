/*
 * Shows the paged secret-chat list with pull-to-refresh and load-more. loadData fetches page 1,
 * replaces the rows and drives the full-screen loading, empty and error states; loadMoreData
 * fetches mCurrentPageIndex and appends to the rows. The load-more listener advances the page
 * index before calling loadMoreData. A non-200 reply, missing data or an error steps the index
 * back, so the next try asks for the same page. Row child clicks are dispatched by view id to
 * chat, video call, profile or remark editing.
 */
package com.albedor.messagecenter.business.secret;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.mvp.BasePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.bean.SecretInfo;
import com.albedor.messagecenter.bean.SecretResult;
import com.albedor.messagecenter.session.SessionHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.albenix.usermanager.model.BaseNewRespBean;
import com.uikitguotang.uikit.loading.LoadingView;
import com.uikitguotang.uikit.loading.YRRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SecretListFragment extends BaseMvpFragment {

    private LoadingView mLoadingInit;
    private YRRefreshLayout mRefreshView;
    private RecyclerView mRvVideoList;
    private SecretListAdapter mSecretListAdapter;

    /**
     * Pages start at 1. loadMoreData requests whatever page this holds when it runs; loadData asks
     * for page 1 and sets this back to 1 once page 1 comes.
     */
    private long mCurrentPageIndex = 1L;

    /**
     * The fragment calls MsgApi itself, so no presenter is created.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.msgcenter_secret_list_fragment;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {

        // Resets paging whenever the views are set up, so a re-created view starts again from page
        // 1.
        mCurrentPageIndex = 1L;

        mLoadingInit = mContentView.findViewById(R.id.loading_init);
        mRefreshView = mContentView.findViewById(R.id.refresh_view);
        mRvVideoList = mContentView.findViewById(R.id.rv_video_list);

        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });

        mSecretListAdapter = new SecretListAdapter();

        // Incrementing first means loadMoreData sends the next page. After page 1, the first
        // request is for page 2; if it fails, the index goes back to 1 and the next attempt asks
        // for page 2 again.
        mSecretListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mCurrentPageIndex++;
                loadMoreData();
            }
        }, mRvVideoList);

        // Dispatches by the ids SecretListAdapter registered with addOnClickListener; position
        // indexes the adapter's current data.
        mSecretListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int viewId = view.getId();
            if (viewId == R.id.im_message_bt) {
                SessionHelper.startP2PSession(mActivity, mSecretListAdapter.getData().get(position).getYunxin_accid());
            } else if (viewId == R.id.im_video_bt) {
                // getItem returns null for a position outside the data, and this branch checks for
                // that before reading the uid.
                SecretInfo item = mSecretListAdapter.getItem(position);
                if (item == null) {
                    return;
                }

                int uid = item.getUid();


                com.alvetix.router.model.RouteRequest routerEntity = com.alvetix.router.Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/p2p_av_chat");
                // The route gets type 1 and the remote user's uid as an int.
                routerEntity.putValue("type", 1);
                routerEntity.putValue("remote_uid", uid);
                routerEntity.open(mActivity);


            } else if (viewId == R.id.ig_dynamic_avatar) {
                com.alvetix.router.model.RouteRequest routerEntity = com.alvetix.router.Router.getInstance().build("guotangapp://com.guotang.nblive/user_info/personal_center");
                // The profile route gets the uid as a string, unlike the int passed to the video
                // route.
                routerEntity.putValue("uid", "" + mSecretListAdapter.getData().get(position).getUid() + "");
                routerEntity.open(getContext());
            } else if (viewId == R.id.iv_edit) {
                Intent intent = new Intent(mActivity, EditRemarkActivity.class);
                SecretInfo sitem = mSecretListAdapter.getItem(position);


                // The uid is passed as a string because EditRemarkActivity reads it back with
                // getStringExtra("uid").
                intent.putExtra("uid", sitem.getUid() + "");
                startActivity(intent);
            }
        });

        mRvVideoList.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvVideoList.setAdapter(mSecretListAdapter);
        // The loading overlay is shown first. loadData's reply then hides it, switches it to the
        // empty state, or shows the error with a retry.
        showInitLoadingView();
        loadData();
    }

    /**
     * Always asks for page 1 and, on a usable reply, replaces all rows through setNewData. It
     * serves the first load, pull-to-refresh and the error-view retry. Both onNext and onError end
     * the refresh animation before doing anything else.
     */
    private void loadData() {
        MsgApi.getSecretList(1L).subscribe(new Observer<BaseNewRespBean<SecretResult>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(BaseNewRespBean<SecretResult> secretResultBaseNewRespBean) {

                finishRefresh();
                if (secretResultBaseNewRespBean != null) {
                    SecretResult data = secretResultBaseNewRespBean.getData();
                    // A non-200 code or missing data shows the server message and the empty state,
                    // but the current rows and page index stay as they were.
                    if (secretResultBaseNewRespBean.getCode() != 200 || data == null) {
                        toastMessage(secretResultBaseNewRespBean.getMessage());
                        mLoadingInit.showEmpty();
                        return;
                    }
                    // Page 1 has arrived, so load-more continues from here and its next request
                    // will be for page 2.
                    mCurrentPageIndex = 1L;

                    // An empty first page clears the rows and shows the empty note.
                    if (data.getList() == null || data.getList().size() <= 0) {
                        toastMessage(secretResultBaseNewRespBean.getMessage());
                        mSecretListAdapter.setNewData(new ArrayList<SecretInfo>());
                        mLoadingInit.showEmpty();
                        return;
                    }

                    hideInitLoadingView();

                    List<SecretInfo> secretList = data.getList();
                    mSecretListAdapter.setNewData(secretList);
                } else {
                    // A null reply is handled like a network error: the failed view is shown with
                    // a retry.
                    showInitFailedView("接口错误");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                finishRefresh();
                showInitFailedView("接口错误");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Appends the page held in mCurrentPageIndex, which the load-more listener has already
     * advanced. It never touches the full-screen loading view.
     */
    private void loadMoreData() {
        MsgApi.getSecretList(mCurrentPageIndex).subscribe(new Observer<BaseNewRespBean<SecretResult>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(BaseNewRespBean<SecretResult> secretResultBaseNewRespBean) {
                if (secretResultBaseNewRespBean != null) {
                    SecretResult data = secretResultBaseNewRespBean.getData();
                    if (secretResultBaseNewRespBean.getCode() != 200 || data == null) {
                        mSecretListAdapter.loadMoreFail();
                        // Undoes the listener's increment so that the failed page is requested
                        // again on the next load-more.
                        mCurrentPageIndex--;
                        toastMessage(secretResultBaseNewRespBean.getMessage());
                        return;
                    }
                    List<SecretInfo> secretList = data.getList();

                    // An empty page means the list has nothing more, and loadMoreEnd stops further
                    // load-more requests.
                    if (secretList == null || secretList.isEmpty()) {
                        mSecretListAdapter.loadMoreEnd();
                    } else {
                        mSecretListAdapter.addData(secretList);
                        mSecretListAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mSecretListAdapter.loadMoreFail();
                mCurrentPageIndex--;
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public String getTitle() {
        return "密聊";
    }

    public void finishRefresh() {
        mRefreshView.finishRefresh();
    }

    /**
     * Makes the overlay visible before starting its animation; hideInitLoadingView reverses both
     * steps.
     */
    public void showInitLoadingView() {
        mLoadingInit.setVisibility(View.VISIBLE);
        mLoadingInit.showLoading();
        mLoadingInit.startLoading();
    }

    public void hideInitLoadingView() {
        mLoadingInit.setVisibility(View.GONE);
        mLoadingInit.stopLoading();
    }

    public void showInitFailedView(String errorMsg) {
        mLoadingInit.setVisibility(View.VISIBLE);
        // The retry calls loadData, which asks for page 1 again.
        mLoadingInit.showError(errorMsg, v -> loadData());
    }
}
