/*
 * Shows a paged, refreshable list of GentryData rows with message, video-invite and profile
 * actions, plus a button that toggles auto-calling. initEventAndData wires the widgets and
 * listeners, then calls mPresenter.init for the first page. GameListPresenter answers through the
 * View methods: it replaces the adapter data on page 1, appends it on later pages, and drives the
 * loading, empty and error states. The button state lives in mIsOpen and in the shared
 * AppConfigManager auto-call value, which the presenter writes before it calls
 * updateBtnAutoCallText.
 */
package com.albedor.messagecenter.business.gentry;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uikitguotang.uikit.loading.LoadingView;
import com.uikitguotang.uikit.loading.YRRefreshLayout;

import java.util.ArrayList;

public class GameListFragment extends BaseMvpFragment<GameListContract.Presenter> implements GameListContract.View {


    private GentryListAdapter mGentryListAdapter;
    private LoadingView mLoadingInit;
    private YRRefreshLayout mRefreshView;
    private RecyclerView mRvVideoList;
    /**
     * Set from the stored auto-call value when the page opens, where 2 means auto-calling is on.
     */
    private boolean mIsOpen=false;
    private Button mBtnAutoCall;


    @Override
    protected int getLayoutId() {
        return R.layout.msgcenter_gentry_list_fragment;
    }


    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        mLoadingInit = (LoadingView) mContentView.findViewById(R.id.loading_init);
        mRefreshView = (YRRefreshLayout) mContentView.findViewById(R.id.refresh_view);
        mRvVideoList = (RecyclerView) mContentView.findViewById(R.id.rv_video_list);
        mBtnAutoCall = (Button) mContentView.findViewById(R.id.btn_auto_call);
        int autoCall = AppConfigManager.getInstance().getAppInitData().getAutoCall();
        // The presenter stores 1 after stopping and 2 after starting. Only these two values show
        // the button: 2 also swaps in the stop label, while 1 keeps the layout's text.
        mIsOpen = autoCall == 2;
        if (mIsOpen) {
            mBtnAutoCall.setText("停止自动拨打");
        }
        if(autoCall \u003d\u003d 1||autoCall \u003d\u003d 2){
            mBtnAutoCall.setVisibility(View.VISIBLE);
        }else {
            mBtnAutoCall.setVisibility(View.GONE);
        }
        mBtnAutoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开关处理
                // The flag and the button text only change once the server call succeeds.
                mPresenter.changeAutoCallStatus(!mIsOpen);
            }
        });
        ((SmartRefreshLayout) mRefreshView).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1, and the result replaces the list through
                // showList.
                mPresenter.refreshData();
            }
        });
        mGentryListAdapter = new GentryListAdapter(1, this);
        // Load-more fires when the list reaches its end and asks the presenter for the next page;
        // the adapter then waits for showLoadMoreComplete, showLoadMoreEnd or showLoadMoreFailed.
        mGentryListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.getMoreData();
            }
        }, mRvVideoList);

        mGentryListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // Child clicks are routed by view id. The message button opens a one-to-one chat
                // with the row's yunxin_accid. The video button sends an invite for the row's user
                // id. The avatar opens the personal center route with that id as uid.
                if (viewId == R.id.im_message_bt) {
                    SessionHelper.startP2PSession(mActivity, mGentryListAdapter.getData().get(position).getYunxin_accid());
                    return;
                }
                if (viewId == R.id.im_video_bt) {
                    // Only this branch null-checks the row, using getItem instead of indexing
                    // getData directly.
                    GetGentryListRespBean.GentryData item = mGentryListAdapter.getItem(position);
                    if(item==null){
                        return;
                    }
                    int user_id = item.getUser_id();
                    mPresenter.sendInviteAVChatMsg(String.valueOf(user_id));
                    return;
                }
                if (viewId == R.id.ig_dynamic_avatar) {
                    RouteRequest routeBuilder = Router.getInstance().build("guotangapp://com.guotang.nblive/user_info/personal_center");
                    routeBuilder.withString("uid", mGentryListAdapter.getData().get(position).getUser_id()+"");
                    routeBuilder.navigation(getContext());
                }
            }
        });
        // A tap anywhere else on the row opens the same chat as the message button.
        mGentryListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SessionHelper.startP2PSession(mActivity, mGentryListAdapter.getData().get(position).getYunxin_accid());
            }
        });
        mRvVideoList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvVideoList.setAdapter(mGentryListAdapter);
        // Starts the first load, with the full-screen loader, once all listeners and the adapter
        // are in place.
        mPresenter.init();
    }

    @Override
    protected GameListContract.Presenter initPresenter() {
        return new GameListPresenter(mActivity, this);
    }

    @Override
    public String getTitle() {
        return "玩家区";
    }

    @Override
    public void showList(ArrayList<GetGentryListRespBean.GentryData> dataList) {
        mGentryListAdapter.setNewData(dataList);
    }

    /**
     * Called by the parent pager when it is shown again. It reloads page 1 quietly, without the
     * full-screen loader, and does nothing while the presenter is still null.
     */
    public void init() {
        if (mPresenter != null) {
            mPresenter.refreshData();
        }
    }


    @Override
    public void showByAddMoreList(ArrayList<GetGentryListRespBean.GentryData> dataList) {
        // Appends a later page under the rows already shown.
        mGentryListAdapter.addData(dataList);
    }

    @Override
    public void showDataEmpty() {
        mLoadingInit.showEmpty();
    }


    @Override
    public void showInitLoadingView() {
        ((RelativeLayout) mLoadingInit).setVisibility(View.VISIBLE);
        mLoadingInit.showLoading();
    }

    @Override
    public void hideInitLoadingView() {
        ((RelativeLayout) mLoadingInit).setVisibility(View.GONE);
    }

    @Override
    public void finishRefresh() {
        ((SmartRefreshLayout) mRefreshView).finishRefresh();
    }

    @Override
    public void showLoadMoreComplete() {
        mGentryListAdapter.loadMoreComplete();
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
    public void showInitFailedView(String retMsg) {
        // The error view's retry runs init again, which restarts from page 1 with the loading
        // view.
        mLoadingInit.showError(retMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.init();
            }
        });
    }


    @Override
    public void updateBtnAutoCallText(String btnTxt) {
        // Re-reads the value the presenter has just stored, so the next click sends the opposite
        // state.
        mIsOpen = AppConfigManager.getInstance().getAppInitData().getAutoCall() == 2;
        mBtnAutoCall.setText(btnTxt);
    }

}
