/*
 * Shows a paged list of nearby users with pull-to-refresh and load-more, as the view half of an
 * MVP pair whose presenter drives each change of state. initEventAndData finds the views and wires
 * the refresh, load-more and item-click listeners. It then calls the presenter's init for the
 * first page and afterwards asks for fine location permission. The presenter answers through the
 * show and hide methods here, which switch between the LoadingView overlay (loading, empty,
 * error), the adapter's rows and its load-more footer. An EventBus subscription is registered at
 * setup and removed in onDestroy, and it lets a RefreshHintEvent hide the floating recharge entry.
 */
package com.albedor.messagecenter.business.nearby;

import android.Manifest;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.rx.permission.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.business.nearby.view.NearbyAdapter;
import com.albedor.messagecenter.business.nearby.view.NearbyUserItem;
import com.albedor.messagecenter.util.NavigationHelper;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.albenix.usermanager.event.RefreshHintEvent;
import com.albenix.usermanager.UserManager;
import com.uikitguotang.uikit.dialog.ConfirmDialog;
import com.uikitguotang.uikit.loading.LoadingView;
import com.uikitguotang.uikit.loading.YRRefreshLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearByFragment extends BaseMvpFragment<NearbyContract.Presenter> implements NearbyContract.View {

    /**
     * Overlay used only for the first load: it shows the spinner, the empty state, or an error
     * whose retry runs the presenter's init again.
     */
    private LoadingView mLoadingInit;
    /**
     * Pull-to-refresh container. finishRefresh casts it to SmartRefreshLayout, so the layout must
     * supply a view of that type.
     */
    private YRRefreshLayout mRefreshView;
    private RecyclerView mRvUserList;

    /**
     * Holds the rows shown. showList replaces its data, showByAddMoreList appends to it, and it
     * also owns the load-more footer state.
     */
    private NearbyAdapter mNearbyAdapter;

    @Override
    public CharSequence getTitle() {
        return "附近的人";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.msgcenter_fragment_nearby;
    }

    @Override
    protected NearbyContract.Presenter initPresenter() {
        // The presenter gets the host activity and this fragment as its view, so each presenter
        // callback lands on the View methods below.
        return new NearbyPresenter(mActivity, this);
    }

    /**
     * Order matters: views are looked up before listeners are attached, and mNearbyAdapter is
     * created and attached before init runs, so presenter callbacks never find it null.
     */
    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // EventBus throws when a subscriber is registered twice, so the check keeps a repeated
        // setup from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first-recharge floating entry is shown only when the user is neither a VIP nor
        // marked as recharged. Otherwise it keeps its layout visibility.
        if (!UserManager.getInstance(mActivity).isVip() && !UserManager.getInstance(mActivity).getUserInfo().getIsRecharge()) {
            View view = mContentView.findViewById(R.id.iv_floating_window);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/first_recharge");
                    postcard.withInt("origin", 0);
                    postcard.withInt("origin_id", 0);
                    postcard.navigation(mActivity);
                }
            });
        }
        mLoadingInit = mContentView.findViewById(R.id.loading_init);
        mRefreshView = mContentView.findViewById(R.id.refresh_view);
        mRvUserList = mContentView.findViewById(R.id.rv_user_list);

        // Pull-to-refresh asks for page 1 again. The presenter stops the spinner through
        // finishRefresh on both success and failure.
        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.refreshData();
            }
        });

        mNearbyAdapter = new NearbyAdapter();
        //设置加载更多监听
        mNearbyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The adapter calls this when the list is scrolled to its end. The presenter moves
                // to the next page and replies with showLoadMoreComplete, showLoadMoreEnd or
                // showLoadMoreFailed.
                mPresenter.getMoreData();
            }
        }, mRvUserList);
        mNearbyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转到个人主页
                NearbyUserItem item = mNearbyAdapter.getItem(position);
                // The position indexes the adapter's own data list, so the id is that of the user
                // in the tapped row.
                NavigationHelper.toUserHomepageActivity(mActivity, item.getIUserId());
            }
        });

        // A vertical linear layout puts one user on each row.
        mRvUserList.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvUserList.setAdapter(mNearbyAdapter);

        // Sends the page-1 request. The overlay stays up until the presenter calls
        // hideInitLoadingView or showInitFailedView.
        mPresenter.init();

        // Called after init, so the list request has already been sent and does not wait on the
        // permission dialog.
        requestPermissions();
    }

    /**
     * Runs on the main thread because it changes view visibility. It hides the floating entry even
     * if setup never made it visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hintWindow(RefreshHintEvent event) {
        mContentView.findViewById(R.id.iv_floating_window).setVisibility(View.GONE);
    }

    /**
     * Pairs with the registration in initEventAndData, so the bus drops this fragment once it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Appends a further page below the rows already shown.
     */
    @Override
    public void showByAddMoreList(ArrayList<NearbyUserItem> list) {
        mNearbyAdapter.addData(list);
    }

    @Override
    public void showInitLoadingView() {
        mLoadingInit.setVisibility(View.VISIBLE);
        mLoadingInit.showLoading();
        mLoadingInit.startLoading();
    }

    @Override
    public void hideInitLoadingView() {
        mLoadingInit.setVisibility(View.GONE);
        mLoadingInit.stopLoading();
    }

    @Override
    public void showDataEmpty() {
        mLoadingInit.showEmpty();
    }

    @Override
    public void showInitFailedView(String errorMsg) {
        mLoadingInit.setVisibility(View.VISIBLE);
        mLoadingInit.showError(errorMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.init();
            }
        });
    }

    @Override
    public void showLoadMoreFailed() {
        // The three load-more methods map to the adapter's footer states: failed shows a retryable
        // footer, end stops further load-more requests, and complete readies the next one.
        mNearbyAdapter.loadMoreFail();
    }

    @Override
    public void showLoadMoreEnd() {
        mNearbyAdapter.loadMoreEnd();
    }

    @Override
    public void showLoadMoreComplete() {
        mNearbyAdapter.loadMoreComplete();
    }

    @Override
    public void showList(ArrayList<NearbyUserItem> list) {
        // Replaces the whole list. The presenter uses it for page 1 from both init and refresh.
        mNearbyAdapter.setNewData(list);
    }

    @Override
    public void finishRefresh() {
        ((SmartRefreshLayout) mRefreshView).finishRefresh();
    }

    /**
     * Does nothing when fine location is already granted. Otherwise it shows a dialog that
     * explains the need and is set non-cancelable. Its positive button starts the runtime request,
     * and its negative button does nothing further, leaving the list as loaded.
     */
    private void requestPermissions() {
        PermissionUtils rxPermissions = new PermissionUtils(mActivity);
        if (!rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ConfirmDialog.Builder dialogBuilder = new ConfirmDialog.Builder(mActivity);
            dialogBuilder.setMessage("您暂未开启位置权限，为了能找到您身边的那个“TA”，请先开启");
            dialogBuilder.setNegativeText("取消");
            dialogBuilder.setPositiveText("立即开启");
            dialogBuilder.setGravity(Gravity.CENTER);
            dialogBuilder.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onNegClick() {
                }

                @Override
                public void onPosClick() {
                    // The permission is requested on each tap. If it is denied and the system no
                    // longer reports that a rationale may be shown, a toast points the user to
                    // system settings.
                    rxPermissions
                            .request(Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    // A denial for which the rationale may still be shown produces
                                    // no message.
                                    if (!aBoolean && !rxPermissions.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                        toastMessage("请去系统设置中开启位置权限");
                                    }
                                }
                            });
                }
            });
            dialogBuilder.setCancelable(false);
            dialogBuilder.create().show();
        }
    }

}
