/*
 * Shows a pageable list of users fetched by a presenter, in one of two layouts chosen once from
 * the fragment's arguments. Type 1 builds a RecommendUserAdapter in a vertical list with playback
 * control, and any other type builds an AppendUserAdapter in a two-column grid. Pull-to-refresh,
 * load-more and the error view's retry each call the presenter with the stored pid. The presenter
 * answers through the AppendView callbacks, which forward to whichever adapter was built.
 * initEventAndData must run before any of those callbacks, because it finds the views and creates
 * the adapter they use.
 */
package com.mellenex.makefriend.business.home.child.append;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.helper.PriceDialogHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mellenex.makefriend.MakeFriendNavigator;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.business.home.child.BaseChildFragment;
import com.mellenex.makefriend.business.home.child.recommend.view.RecommendUserAdapter;
import com.mellenex.makefriend.business.home.child.recommend.view.RecommendUserBean;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uikitguotang.uikit.loading.LoadingView;
import com.uikitguotang.uikit.loading.YRRefreshLayout;

import java.util.ArrayList;

/**
 * @description 推荐模块.
 */
public class AppendFragment extends BaseChildFragment<AppendPresenterApi> implements AppendView {

    /**
     * Set once in initEventAndData, and every adapter call below branches on it; only the adapter
     * of the matching branch is created, so the other stays null.
     */
    private int fragmentType;
    private String fragmentPid;
    private YRRefreshLayout refreshLayout;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private RecommendUserAdapter recommendAdapter;
    private AppendUserAdapter userAdapter;

    /**
     * Type and pid go into the arguments Bundle rather than fields, so they survive the fragment
     * being recreated; initEventAndData reads them back under the same two keys.
     */
    public static AppendFragment newInstance(int type, String pid) {
        AppendFragment fragment = new AppendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmenttype", type);
        bundle.putString("fragmentpid", pid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.makefriend_fragment_home_append_user;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A missing key gives type 1, but with no arguments at all fragmentType stays 0, so
            // the grid branch is taken and the pid is null.
            fragmentType = getArguments().getInt("fragmenttype", 1);
            fragmentPid = getArguments().getString("fragmentpid");
        }
        loadingView = mContentView.findViewById(R.id.loading_init);
        refreshLayout = mContentView.findViewById(R.id.refresh_view);
        recyclerView = mContentView.findViewById(R.id.rv_user_list);

        //下拉刷新上拉加载更多
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh asks again for page 1 of the same pid; the presenter calls finishRefresh
                // when the answer or the error arrives.
                mPresenter.refresh(fragmentPid);
            }
        });
        //推荐
        if (fragmentType == 1) {
            recommendAdapter = new RecommendUserAdapter(mActivity, recyclerView, this);
            // When the adapter asks for more rows, the presenter fetches the next page of the same
            // pid and answers through the showLoadMore callbacks.
            recommendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    mPresenter.loadMore(fragmentPid);
                }
            }, recyclerView);
            recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    int id = view.getId();
                    // The item is read before the clicked id is checked, so both branches use the
                    // same user id.
                    long iUserId = recommendAdapter.getItem(position).getIUserId();
                    if (id == R.id.rl_content) {
                        // The player is paused first, so playback in the list stops before the
                        // profile screen opens.
                        pausePlayer();
                        MakeFriendNavigator.openUserInfo(mActivity, iUserId + "");
                    } else if (id == R.id.iv_sound_play) {
                        recommendAdapter.toggleMute(position);
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            recyclerView.setAdapter(recommendAdapter);
            mPresenter.loadData(fragmentPid);
        } else {//其他
            userAdapter = new AppendUserAdapter(this);
            userAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    mPresenter.loadMore(fragmentPid);
                }
            }, recyclerView);
            userAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    int id = view.getId();
                    long iUserId = userAdapter.getItem(position).getIUserId();
                    if (id == R.id.rl_content) {
                        MakeFriendNavigator.openUserInfo(mActivity, iUserId + "");
                    } else if (id == R.id.ll_mizu_price_dialog) {
                        // Tapping the price area opens the price dialog instead of the profile.
                        PriceDialogHelper.showPriceDialog(mActivity);
                    }
                }
            });
            // Two cells per row for the grid items of AppendUserAdapter.
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
            recyclerView.setAdapter(userAdapter);
            mPresenter.loadData(fragmentPid);
        }
    }

    @Override
    protected AppendPresenterApi initPresenter() {
        return new AppendPresenter(mActivity, this);
    }

    @Override
    public void showByAddMoreList(ArrayList<RecommendUserBean> list) {
        // Appends a page to the adapter built for this type, whereas showList replaces the whole
        // list.
        if (fragmentType == 1) {
            recommendAdapter.addData(list);
        } else {
            userAdapter.addData(list);
        }
    }

    @Override
    public void showDataEmpty() {
        loadingView.showEmpty();
    }

    @Override
    public void showInitFailedView(String msg) {
        // Retry reloads from page 1 through loadData, which also shows the loading view again.
        loadingView.showError(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadData(fragmentPid);
            }
        });
    }

    @Override
    public void showInitLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.resetView();
        loadingView.startLoading();
    }

    @Override
    public void hideInitLoadingView() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
    }

    @Override
    public void showList(ArrayList<RecommendUserBean> list) {
        if (fragmentType == 1) {
            recommendAdapter.setNewData(list);
        } else {
            userAdapter.setNewData(list);
        }
    }

    @Override
    public void showLoadMoreEnd() {
        // Tells the adapter there are no more pages, so it stops asking for more.
        if (fragmentType == 1) {
            recommendAdapter.loadMoreEnd();
        } else {
            userAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showLoadMoreComplete() {
        if (fragmentType == 1) {
            recommendAdapter.loadMoreComplete();
        } else {
            userAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showLoadMoreFailed() {
        // The presenter rolls its page back right after this call, so the adapter's retry asks for
        // the same page again.
        if (fragmentType == 1) {
            recommendAdapter.loadMoreFail();
        } else {
            userAdapter.loadMoreFail();
        }
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void resumePlayer() {
        // Null for any type other than 1, since only type 1 builds a recommend adapter, so these
        // calls do nothing there.
        if (recommendAdapter != null) {
            recommendAdapter.resume();
        }
    }

    @Override
    public void pausePlayer() {
        if (recommendAdapter != null) {
            recommendAdapter.pause();
        }
    }
}
