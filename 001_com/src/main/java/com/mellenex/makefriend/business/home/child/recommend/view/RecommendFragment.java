/*
 * Shows the recommend tab: a pull-to-refresh, load-more list of user rows driven by a
 * RecommendPresenter, plus an auto-playing image banner. The fragment binds views and listeners in
 * initEventAndData and then hands control to the presenter, which calls back through the
 * RecommendView methods to show the loading, empty, error, list or paging states. The banner list
 * the presenter delivers through setBannerList is shared state. showList uses it to decide whether
 * to insert a banner row, and initBanner both displays it and indexes into it on click.
 */
package com.mellenex.makefriend.business.home.child.recommend.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.helper.PriceDialogHelper;
import com.basebizguotang.base.util.WebHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mellenex.makefriend.MakeFriendNavigator;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.bean.GetRecommendBannerListRespBean;
import com.mellenex.makefriend.bean.GetRecommendUserListRespBean;
import com.mellenex.makefriend.business.home.child.BaseChildFragment;
import com.mellenex.makefriend.business.home.child.contract.RecommendPresenter;
import com.mellenex.makefriend.business.home.child.contract.RecommendPresenterImpl;
import com.mellenex.makefriend.business.home.child.contract.RecommendView;
import com.mellenex.makefriend.constant.MakeFriendTabType;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prirelia.tool.DeviceUtils;
import com.uikitguotang.uikit.loading.LoadingView;
import com.uikitguotang.uikit.loading.YRRefreshLayout;
import com.uikitguotang.uikit.youth.banner.Banner;
import com.uikitguotang.uikit.youth.banner.Transformer;
import com.uikitguotang.uikit.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseChildFragment<RecommendPresenter> implements RecommendView {
    /**
     * Full-screen state view for the first load, switched between loading, empty and error by the
     * presenter callbacks below.
     */
    private LoadingView loadingView;
    private YRRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecommendAdapter adapter;
    /**
     * Stays null until setBannerList runs, and while it is null showList inserts no banner row.
     */
    private List<GetRecommendBannerListRespBean.BannerListsBean> bannerList;

    @Override
    protected int getLayoutId() {
        return R.layout.makefriend_fragment_home_child_recommend;
    }

    @Override
    protected RecommendPresenter initPresenter() {
        // The presenter gets both the hosting activity and this fragment as its view, so its
        // results come back through the methods below.
        return new RecommendPresenterImpl(mActivity, this);
    }

    @Override
    public String getTitle() {
        return MakeFriendTabType.RECOMMEND.getName();
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // These views must be bound before mPresenter.init() at the end, because init can call
        // showInitLoadingView and other callbacks that use these fields.
        loadingView = mContentView.findViewById(R.id.loading_init);
        refreshLayout = mContentView.findViewById(R.id.refresh_view);
        recyclerView = mContentView.findViewById(R.id.rv_user_list);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner stays visible until finishRefresh is called.
                mPresenter.refreshData();
            }
        });
        adapter = new RecommendAdapter(this, recyclerView);
        ((BaseQuickAdapter) adapter).setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The adapter's load-more footer keeps its loading state until
                // showLoadMoreComplete, showLoadMoreFailed or showLoadMoreEnd runs.
                mPresenter.getMoreData();
            }
        }, recyclerView);
        ((BaseQuickAdapter) adapter).setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the fragment's adapter field, not the callback parameter, and
                // ignores rows that are null or whose item type is not 0.
                RecommendUserItem item = (RecommendUserItem) ((BaseQuickAdapter) RecommendFragment.this.adapter).getItem(position);
                if (item != null && item.getItemType() == 0) {
                    int id = view.getId();
                    long iUserId = item.getIUserId();
                    if (id == R.id.rl_content) {
                        // Sound is paused before opening the profile screen, so it does not keep
                        // playing behind it.
                        stopPlayingSound();
                        MakeFriendNavigator.openUserInfo(mActivity, String.valueOf(iUserId));
                    } else if (id == R.id.iv_sound_play) {
                        // Toggling is by adapter position, so the adapter decides which row starts
                        // or stops.
                        RecommendFragment.this.adapter.toggleSound(position);
                    } else if (id == R.id.rl_mizu_price_dialog) {
                        PriceDialogHelper.showPriceDialog(mActivity);
                    }
                }

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        // The first load starts only after the adapter and all listeners are in place.
        mPresenter.init();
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
    public void showDataEmpty() {
        loadingView.showEmpty();
    }

    @Override
    public void showInitFailedView(String errorHint) {
        loadingView.showError(errorHint, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-runs the full initial load rather than a refresh.
                mPresenter.init();
            }
        });
    }

    @Override
    public void pauseVideo() {
        // The null check covers calls that arrive before initEventAndData has created the adapter.
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void pausePlayer() {
        // Pausing the player and pausing video are the same adapter pause.
        pauseVideo();
    }

    @Override
    public void resumePlayer() {
        if (adapter != null) {
            adapter.resume();
        }
    }

    @Override
    public void setBannerList(List<GetRecommendBannerListRespBean.BannerListsBean> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * Configures and starts the banner from the current bannerList, so setBannerList must have run
     * first.
     */
    public void initBanner(Banner banner){
        banner.setVisibility(View.VISIBLE);
        banner.setBannerStyle(1);

        //设置加载图片的过程
        banner.setImageLoader(new BannerImageLoader());

        // 通过反射调整指示器的右边距
        Class<? extends Banner> bannerClass = banner.getClass();
        try {
            // The indicator is a private field, so it is reached by reflection. getDeclaredField
            // looks only at the runtime class. If the field is missing or its params are not
            // RelativeLayout params, the exception is printed and the default margin stays.
            Field field = bannerClass.getDeclaredField("indicator");
            field.setAccessible(true);
            LinearLayout indicator = (LinearLayout) field.get(banner);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
            params.rightMargin = DeviceUtils.dp2px(getActivity(), 15);
            indicator.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        banner.setBannerAnimation(Transformer.Default);
        // Slides advance every 3000 ms while auto play is on.
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes bannerList directly, so it lines up only because the same
                // list is passed to setImages below.
                GetRecommendBannerListRespBean.BannerListsBean listsBean = bannerList.get(position);
                // Banners of type 2 are display-only and never navigate.
                if (listsBean.getType() == 2){
                    return;
                }
                // Jump types other than 1 to 5, 7 and 8 match no case and do nothing.
                switch (listsBean.getJump_type()) {
                    case 1:
                        // 跳转web
                        WebHelper.openUrl(mActivity,listsBean.getUrl());
                        break;
                    case 2:
                        // 普通vip页
                        RouteRequest req = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/be_vip");
                        // Both pay routes carry origin 1 and origin_id 0 as extras.
                        req.putExtra("origin", 1);
                        req.putExtra("origin_id",0);
                        req.navigation(mActivity);
                        break;
                    case 3:
                        // vip充值页
                        RouteRequest request = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/recharge");
                        request.putExtra("origin", 1);
                        request.putExtra("origin_id", 0);
                        request.navigation(mActivity);
                        break;
                    case 4:
                        RouteRequest picture_detail = Router.getInstance().build("guotangapp://com.guotang.nblive/private_room/picture_detail");
                        // The picture and video detail routes both receive the banner's jump id
                        // under movie_id.
                        picture_detail.putExtra("movie_id", listsBean.getJump_id());
                        picture_detail.navigation(mActivity);
                        break;
                    case 5:
                        RouteRequest request1 = Router.getInstance().build("guotangapp://com.guotang.nblive/private_room/video_detail");
                        request1.putExtra("movie_id", listsBean.getJump_id());
                        request1.navigation(mActivity);
                        break;
                    case 7:
                        RouteRequest request3 = Router.getInstance().build("guotangapp://com.guotang.nblive/main/index");
                        // Opens the main screen with its LIVE tab selected.
                        request3.putExtra("tab_type", "LIVE");
                        request3.navigation(getActivity());
                        break;
                    case 8:
                        // This jump is left to the presenter, with the id passed as a string.
                        mPresenter.handleBannerJump(String.valueOf(listsBean.getJump_id()));
                        break;
                }

            }
        });
        // setImages receives the bean list itself, and BannerImageLoader casts each entry back to
        // a BannerListsBean.
        banner.setImages(bannerList).start();
    }

    @Override
    public void showList(ArrayList<RecommendUserItem> list) {
        // Adds a placeholder row with field type 1 to the list that was passed in, but only once
        // banners are known. With 10 users it goes to index 6, becoming the seventh row and moving
        // users 6 to 9 down one place. With 6 or fewer users it is appended, so with exactly 6 it
        // also ends at index 6.
        if (list != null && bannerList != null) {
            GetRecommendUserListRespBean.ListsBean item = new GetRecommendUserListRespBean.ListsBean();
            item.setFieldType(1);
            if (list.size() > 6) {
                list.add(6, item);
            } else {
                list.add(item);
            }
        }
        ((BaseQuickAdapter) adapter).setNewData(list);
        // Playback is posted 200 ms after setNewData, not started at once, so it runs later on the
        // view's thread.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.startPlay();
            }
        }, 200);
    }

    @Override
    public void showByAddMoreList(ArrayList<RecommendUserItem> list) {
        ((BaseQuickAdapter) adapter).addData(list);
    }

    @Override
    public void showLoadMoreComplete() {
        ((BaseQuickAdapter) adapter).loadMoreComplete();
    }

    @Override
    public void showLoadMoreFailed() {
        ((BaseQuickAdapter) adapter).loadMoreFail();
    }

    @Override
    public void showLoadMoreEnd() {
        ((BaseQuickAdapter) adapter).loadMoreEnd();
    }

    @Override
    public void stopPlayingSound() {
        // Uses the same adapter pause as pauseVideo.
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void finishRefresh() {
        // Ends the pull-to-refresh animation started by onRefresh.
        refreshLayout.finishRefresh();
    }
}
