/*
 * Shows a paged list of entries with pull-to-refresh, a load-more adapter and an auto-call toggle
 * button, all driven by GentryListPresenter. Setup wires each listener and then calls the
 * presenter's init, which fills the list or shows a loading, empty or error state through the View
 * callbacks. Refresh, load-more and the toggle each hand off to the presenter, and the results
 * come back as those same callbacks. The auto-call flag is kept in the app init data held by
 * AppConfigManager and mirrored in mIsOpen.
 */
package com.albedor.messagecenter.business.gentry;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.AppConfigManager;
import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.GetGentryListRespBean;
import com.albedor.messagecenter.business.gentry.adapter.GentryListAdapter;
import com.albedor.messagecenter.session.SessionHelper;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.uikitguotang.uikit.loading.LoadingView;
import com.uikitguotang.uikit.loading.YRRefreshLayout;

import java.util.ArrayList;

public class GentryListFragment extends BaseMvpFragment<GentryListContract.Presenter>
        implements GentryListContract.View {
    private LoadingView mLoadingInit;
    private YRRefreshLayout mRefreshView;
    private RecyclerView mRvVideoList;
    private GentryListAdapter mGentryListAdapter;
    private Button mBtnAutoCall;

    /**
     * Set from the stored auto-call value, where 2 means auto-calling is on. Every click sends the
     * inverted value; the stored value is read again once the server call succeeds.
     */
    private boolean mIsOpen = false;

    @Override
    protected int getLayoutId() {
        return R.layout.msgcenter_gentry_list_fragment;
    }

    @Override
    public String getTitle() {
        return "绅士区";
    }

    /**
     * Views are found before the adapter and listeners are wired, and the presenter's init runs
     * last so its callbacks find the adapter already attached to the RecyclerView.
     */
    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        mLoadingInit = mContentView.findViewById(R.id.loading_init);
        mRefreshView = mContentView.findViewById(R.id.refresh_view);
        mRvVideoList = mContentView.findViewById(R.id.rv_video_list);
        mBtnAutoCall = mContentView.findViewById(R.id.btn_auto_call);
        AppImageInfoBean appInitDataBean = AppConfigManager.getInstance().getAppInitData();
        int autoCall = appInitDataBean.getAutoCall();
        // Example: a stored value of 2 sets the flag and the stop label; 1 leaves the flag false
        // and the button text unchanged; any other value also hides the button below.
        mIsOpen = autoCall == 2;
        if (mIsOpen) {
            mBtnAutoCall.setText("停止自动拨打");
        }
        // the auto-call button is only shown for the values 1 and 2
        if (autoCall == 1 || autoCall == 2) {
            mBtnAutoCall.setVisibility(View.VISIBLE);
        } else {
            mBtnAutoCall.setVisibility(View.GONE);
        }
        mBtnAutoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the button text only change once the server call succeeds.
                mPresenter.changeAutoCallStatus(!mIsOpen);
            }
        });

        // A pull asks only for page 1 again; the presenter stops the spinner through finishRefresh
        // on both success and failure.
        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.refreshData();
            }
        });
        mGentryListAdapter = new GentryListAdapter(2, this);
        // The adapter raises this when the list is scrolled to its end; the presenter answers with
        // loadMoreComplete, loadMoreEnd or loadMoreFail, which the adapter uses for its footer
        // state.
        mGentryListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.getMoreData();
            }
        }, mRvVideoList);

        mGentryListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // The message button and a tap on the row both open a one-to-one chat keyed by the
                // row's yunxin_accid.
                if (id == R.id.im_message_bt) {
                    GetGentryListRespBean.GentryData item = mGentryListAdapter.getData().get(position);
                    SessionHelper.startP2PSession(mActivity, item.getYunxin_accid());
                } else if (id == R.id.im_video_bt) {
                    // 视频通话
                    GetGentryListRespBean.GentryData item = mGentryListAdapter.getItem(position);
                    // getItem gives null for a position with no row, and the call is then skipped.
                    if (item == null) {
                        return;
                    }
                    int userId = item.getUser_id();
                    // Opens the call screen through the router with type 1 and the row's user id
                    // as remote_uid.
                    RouteRequest request = Router.getInstance()
                            .build("guotangapp://com.guotang.nblive/av_chat/p2p_av_chat");
                    request.withInt("type", 1);
                    request.withInt("remote_uid", userId);
                    request.navigation(mActivity);
                } else if (id == R.id.ig_dynamic_avatar) {
                    RouteRequest request = Router.getInstance()
                            .build("guotangapp://com.guotang.nblive/user_info/personal_center");
                    // The personal page takes the user id as a string, so the int is turned into
                    // its decimal text.
                    request.withString("uid", "" + mGentryListAdapter.getData().get(position).getUser_id());
                    request.navigation(getContext());
                }
            }
        });


        mGentryListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetGentryListRespBean.GentryData item = mGentryListAdapter.getData().get(position);
                SessionHelper.startP2PSession(mActivity, item.getYunxin_accid());
            }
        });
        mRvVideoList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvVideoList.setAdapter(mGentryListAdapter);
        mPresenter.init();
    }

    @Override
    protected GentryListContract.Presenter initPresenter() {
        return new GentryListPresenter(mActivity, this);
    }

    @Override
    public void showInitLoadingView() {
        mLoadingInit.setVisibility(View.VISIBLE);
        mLoadingInit.showLoading();
    }

    @Override
    public void hideInitLoadingView() {
        mLoadingInit.setVisibility(View.GONE);
    }

    @Override
    public void showInitFailedView(String errorMessage) {
        // Retry runs the full init again, which shows the loading view once more and restarts from
        // page 1.
        mLoadingInit.showError(errorMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.init();
            }
        });
    }

    @Override
    public void showList(ArrayList<GetGentryListRespBean.GentryData> list) {
        // Replaces all rows; used by init and by refresh.
        mGentryListAdapter.setNewData(list);
    }

    @Override
    public void showDataEmpty() {
        mLoadingInit.showEmpty();
    }

    @Override
    public void showLoadMoreComplete() {
        mGentryListAdapter.loadMoreComplete();
    }

    @Override
    public void showByAddMoreList(ArrayList<GetGentryListRespBean.GentryData> list) {
        // Appends a page below the current rows without touching earlier ones.
        mGentryListAdapter.addData(list);
    }

    @Override
    public void showLoadMoreEnd() {
        mGentryListAdapter.loadMoreEnd();
    }

    @Override
    public void showLoadMoreFailed() {
        mGentryListAdapter.loadMoreFail();
    }

    @Override
    public void finishRefresh() {
        mRefreshView.finishRefresh();
    }

    @Override
    public void updateBtnAutoCallText(String msg) {
        // The presenter stores the new value before calling here, so reading it back keeps mIsOpen
        // in step with what the server accepted, and the next click sends the opposite.
        mIsOpen = AppConfigManager.getInstance().getAppInitData().getAutoCall() == 2;
        mBtnAutoCall.setText(msg);
    }

    /**
     * Reloads page 1 from outside the fragment; while mPresenter is still null the call does
     * nothing.
     */
    public void init() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.refreshData();
    }
}
