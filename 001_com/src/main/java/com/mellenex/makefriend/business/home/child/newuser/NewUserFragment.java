/*
 * Shows the newest-users tab as a pull-to-refresh list with paged loading, and plays users' sound
 * clips through the shared adapter. initEventAndData wires the views and listeners first and only
 * then asks the presenter to load, so the presenter's answers find the adapter and views ready.
 * The presenter drives the screen only through the NewUserView callbacks. The loading view covers
 * the first load, showList replaces the rows, showByAddMoreList appends them, and the load-more
 * calls set the adapter's footer state.
 */
package com.mellenex.makefriend.business.home.child.newuser;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.helper.PriceDialogHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mellenex.makefriend.MakeFriendNavigator;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.business.home.child.BaseChildFragment;
import com.mellenex.makefriend.business.home.child.HomeChildAdapter;
import com.mellenex.makefriend.business.home.child.HomeUserBean;
import com.mellenex.makefriend.constant.MakeFriendTabType;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uikitguotang.uikit.loading.LoadingView;
import com.uikitguotang.uikit.loading.YRRefreshLayout;

import java.util.ArrayList;

public class NewUserFragment extends BaseChildFragment<NewUserPresenter> implements NewUserView {
    private LoadingView loadingView;
    private YRRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeChildAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.makefriend_fragment_home_child_new_user;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // mContentView is the layout inflated from getLayoutId, and all three views must exist in
        // it, since every later call uses them without a null check.
        loadingView = mContentView.findViewById(R.id.loading_init);
        refreshLayout = mContentView.findViewById(R.id.refresh_view);
        recyclerView = mContentView.findViewById(R.id.rv_user_list);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh asks the presenter for page 1 again, and the presenter calls
                // finishRefresh on both success and failure to stop the spinner.
                mPresenter.refreshData();
            }
        });
        adapter = new HomeChildAdapter(mActivity, recyclerView, this);
        // Load-more is bound to recyclerView, so reaching the end of the list calls getMoreData,
        // which also advances the presenter's page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.getMoreData();
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                int viewId = view.getId();
                // The row's user id is read before the branch, so every child click casts its item
                // to HomeUserBean.
                long iUserId = ((HomeUserBean) adapter.getItem(position)).getIUserId();
                if (viewId == R.id.rl_content) {
                    // Tapping the row body stops any playing clip before the profile page opens,
                    // and the id is passed on as text.
                    stopAudio();
                    MakeFriendNavigator.openUserInfo(mActivity, iUserId + "");
                } else if (viewId == R.id.iv_sound_play) {
                    adapter.toggleSound(position);
                } else if (viewId == R.id.rl_mizu_price_dialog) {
                    PriceDialogHelper.showPriceDialog(mActivity);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        // Loading starts only after the adapter and layout manager are set, because the
        // presenter's answers go straight into the adapter.
        mPresenter.init();
    }

    @Override
    protected NewUserPresenter initPresenter() {
        return new NewUserPresenterImpl(mActivity, this);
    }

    @Override
    public String getTitle() {
        return MakeFriendTabType.NEW.getName();
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showByAddMoreList(ArrayList<HomeUserBean> lists) {
        adapter.addData(lists);
    }

    @Override
    public void showInitLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        loadingView.startLoading();
    }

    @Override
    public void hideInitLoadingView() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
    }

    @Override
    public void showInitFailedView(String msg) {
        // Retry from the error view runs init again, which resets the page to 1 and brings back
        // the loading view.
        loadingView.showError(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.init();
            }
        });
    }

    @Override
    public void showDataEmpty() {
        loadingView.showEmpty();
    }

    @Override
    public void showList(ArrayList<HomeUserBean> lists) {
        // setNewData replaces all rows, and both the first load and a refresh come through here.
        adapter.setNewData(lists);
        // Auto-play is posted on the RecyclerView's queue 200 ms after the rows are set, so it
        // runs after the list has had a chance to lay them out.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.startAutoPlay();
            }
        }, 200);
    }

    @Override
    public void showLoadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void showLoadMoreEnd() {
        adapter.loadMoreEnd();
    }

    @Override
    public void showLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    public void stopAudio() {
        // adapter stays null until initEventAndData runs, so audio calls made before setup do
        // nothing.
        if (adapter != null) {
            adapter.onPause();
        }

    }

    @Override
    public void pauseAudio() {
        if (adapter != null) {
            adapter.onPause();
        }

    }

    @Override
    public void pausePlayer() {
        // Pausing takes the same adapter onPause path as stopAudio.
        pauseAudio();
    }

    @Override
    public void resumePlayer() {
        // Resuming calls startAutoPlay, the same call showList makes after new rows arrive.
        if (adapter != null) {
            adapter.startAutoPlay();
        }
    }
}
