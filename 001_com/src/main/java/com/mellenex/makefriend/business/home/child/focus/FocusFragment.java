/*
 * Shows the home "follow" tab as a pull-to-refresh, paginated feed of user dynamics, with header
 * views chosen by whether the current user follows anyone. The presenter created in initPresenter
 * drives the loading: init at startup, refreshData on pull, getMoreData on load-more. It reports
 * back through the FocusView callbacks implemented here, which render pages, headers and load-more
 * states. Item clicks open details, toggle praise optimistically, open profiles or start a chat.
 * The recommend header can swap to another page of recommended anchors or follow all of them at
 * once, which triggers a full refresh.
 */
package com.mellenex.makefriend.business.home.child.focus;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mellenex.makefriend.MakeFriendNavigator;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.api.MakeFriendApi;
import com.mellenex.makefriend.bean.FollowPageInfo;
import com.mellenex.makefriend.bean.FollowRecommendResult;
import com.mellenex.makefriend.bean.LiveInfoBean;
import com.mellenex.makefriend.business.home.child.BaseChildFragment;
import com.mellenex.makefriend.constant.MakeFriendTabType;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.BaseNewRespBean;
import com.albenix.usermanager.model.BaseRespBean;
import com.albenix.usermanager.model.GetUserDynamicDataRespBean;
import com.uikitguotang.uikit.loading.LoadingView;
import com.uikitguotang.uikit.loading.YRRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 首页关注页面
 *
 */
public class FocusFragment extends BaseChildFragment<FocusPresenterApi> implements FocusView {

    /**
     * Full-screen state view for the initial load; it switches between loading, empty and
     * error-with-retry.
     */
    private LoadingView loadingView;
    private YRRefreshLayout refreshLayout;
    private RecyclerView userRecyclerView;
    /**
     * Feed adapter; header views sit before its data, so adapter positions are data indexes plus
     * getHeaderLayoutCount().
     */
    private FocusDynamicAdapter dynamicAdapter;
    /**
     * Assigned only when showFollowPage builds the recommend header, and replaced each time that
     * header is rebuilt.
     */
    private RecyclerView recommendRecyclerView;
    /**
     * Only changeRecommendPage changes this, by incrementing it before its request, so the first
     * swap asks for page 2.
     */
    private int recommendPage = 1;
    /**
     * Stays null until a page with no follows and a non-empty recommend list arrives, which is why
     * changeRecommendPage checks it for null.
     */
    private LiveAdapter recommendAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.makefriend_fragment_home_child_focus;
    }

    @Override
    public String getTitle() {
        return MakeFriendTabType.FOCUS.getName();
    }

    @Override
    public void onViewStateReset() {

    }

    @Override
    public void onLoadFinished() {

    }

    /**
     * Binds views and wires the refresh, load-more and click listeners, then calls
     * mPresenter.init() last so the presenter's callbacks find the views and adapter ready.
     */
    @Override
    protected void initEventAndData(Bundle savedInstanceState) {

        loadingView = mContentView.findViewById(R.id.loading_init);
        refreshLayout = mContentView.findViewById(R.id.refresh_view);
        userRecyclerView = mContentView.findViewById(R.id.rv_user_list);

        // The refresh spinner is not stopped here; finishRefresh does that when it is called.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPresenter.refreshData();
            }
        });
        dynamicAdapter = new FocusDynamicAdapter(mActivity, FocusFragment.this);
        // Fires when the list scrolls to its end; the outcome comes back through
        // showLoadMoreComplete, showLoadMoreEnd or showLoadMoreFailed.
        dynamicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.getMoreData();
            }
        }, userRecyclerView);
        // Dispatches on the clicked child view's id; position is used directly as an index into
        // getData().
        dynamicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // detail_type 1 opens the detail from the whole item and type 2 opens it by
                // dynamic id; any other type does nothing for an image click.
                if (id == R.id.one_image) {
                    if (dynamicAdapter.getData().get(position).getDetail_type() == 1) {
                        MakeFriendNavigator.openDynamicDetail(getActivity(), dynamicAdapter.getData().get(position), 0);
                    } else if (dynamicAdapter.getData().get(position).getDetail_type() == 2) {
                        MakeFriendNavigator.openDynamicDetailById(getActivity(), position, 0, dynamicAdapter.getData().get(position).getDynamic_id());
                    }
                } else if (id == R.id.iv_btn_pop) {
                    GetUserDynamicDataRespBean.UserDynamicData data = dynamicAdapter.getData().get(position);
                    if (data.getDetail_type() == 1) {
                        MakeFriendNavigator.openDynamicDetail(getActivity(), data, 1);
                    } else if (data.getDetail_type() == 2) {
                        MakeFriendNavigator.openDynamicDetailById(getActivity(), 0, 1, dynamicAdapter.getData().get(position).getDynamic_id());
                    } else {
                        RouteRequest routerRequest = Router.getInstance().build("guotangapp://com.guotang.nblive/private_room/allcomment");
                        routerRequest.withInt("type", 3);
                        routerRequest.withInt("id", data.getDynamic_id());
                        routerRequest.navigate(mActivity);
                    }

                } else if (id == R.id.follow_bt) {

                    // Praise toggle: the item is updated locally and redrawn at once, and the
                    // matching request is sent without waiting for its result.
                    final GetUserDynamicDataRespBean.UserDynamicData dynamicData = dynamicAdapter.getData().get(position);
                    // Compares the current user id string with the author id turned into a string,
                    // so a user cannot praise their own dynamic.
                    if ((UserManager.getInstance(getContext()).getUserId()).equals(dynamicData.getUser_id() + "")) {
                        toastMessage(String.format("不能对自己点赞"));
                        return;
                    }
                    // -1 marks an unparsable praise_num; the praise state still flips and the
                    // request is still sent, but the count is left as it was.
                    int praiseCount = -1;
                    try {
                        praiseCount = Integer.parseInt(dynamicData.getPraise_num());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // is_praise 1 means already praised, and it is switched to 2. Example:
                    // praise_num "5" with is_praise 1 becomes is_praise 2 and praise_num "4", and
                    // a cancel request is sent.
                    if (dynamicData.getIs_praise() == 1) {
                        dynamicData.setIs_praise(2);
                        if (praiseCount != -1) {
                            praiseCount--;
                        }
                        // Request errors are only printed, so the local toggle made above stays as
                        // set even if the server call fails.
                        cancelPraiseDynamic(dynamicData.getDynamic_id());
                    } else {
                        dynamicData.setIs_praise(1);
                        if (praiseCount != -1) {
                            praiseCount++;
                        }
                        praiseDynamic(dynamicData.getDynamic_id());
                    }
                    // Keeps the shown count from going negative: "0" with is_praise 1 gives -1,
                    // which is not written, so praise_num stays "0".
                    if (praiseCount >= 0) {
                        dynamicData.setPraise_num(String.valueOf(praiseCount));
                    }
                    // Adds the header count to turn the data index into an adapter position, and
                    // passes a payload so the adapter can rebind the row partially.
                    dynamicAdapter.notifyItemChanged(position + dynamicAdapter.getHeaderLayoutCount(), "payload info");

                } else if (id == R.id.ig_dynamic_avatar) {

                    MakeFriendNavigator.openUserInfo(getContext(), dynamicAdapter.getData().get(position).getUser_id() + "");

                } else if (id == R.id.iv_say_hi) {
                    // Chat opens only if isInteractionBlocked lets it, which shows a toast naming
                    // the action when it refuses.
                    GetUserDynamicDataRespBean.UserDynamicData data1 = dynamicAdapter.getData().get(position);
                    if (isInteractionBlocked(data1, "发消息")) {
                        return;
                    }
                    MakeFriendNavigator.openChat(getContext(), dynamicAdapter.getData().get(position).getYunxin_accid());
                }

            }
        });
        userRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        userRecyclerView.setAdapter(dynamicAdapter);
        mPresenter.init();
    }

    /** 禁止交互校验 */
    private boolean isInteractionBlocked(GetUserDynamicDataRespBean.UserDynamicData data, String action) {
        if (data == null) {
            toastMessage("数据加载失败");
            return true;
        }
        String currentUserId = UserManager.getInstance(getContext()).getUserId();
        if (currentUserId.equals(data.getUser_id() + "")) {
            toastMessage(String.format("不能对自己%s", action));
            return true;
        }
        if (UserManager.getInstance(getContext()).isGoddess()) {
            toastMessage(String.format("女神不能对女神%s", action));
            return true;
        }
        return false;
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    protected FocusPresenterApi initPresenter() {
        return new FocusPresenter(mActivity, this);
    }

    @Override
    public void showDataEmpty() {
        loadingView.showEmpty();
    }

    /**
     * resetView runs before startLoading so that a leftover empty or error state is cleared before
     * the spinner shows.
     */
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
    public void showInitFailedView(String message) {
        // The error view's retry runs init again, which repeats the whole first load.
        loadingView.showError(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.init();
            }
        });
    }

    @Override
    public void showByAddMoreList(ArrayList<GetUserDynamicDataRespBean.UserDynamicData> list) {
        // Appends the next page after the items already shown.
        dynamicAdapter.addData(list);
    }

    @Override
    public void showLoadMoreFailed() {
        dynamicAdapter.loadMoreFail();
    }

    @Override
    public void showLoadMoreEnd() {
        dynamicAdapter.loadMoreEnd();
    }

    @Override
    public void showLoadMoreComplete() {
        dynamicAdapter.loadMoreComplete();
    }


    /**
     * Rebuilds every header on each call; removeAllHeaderView comes first so that repeated
     * refreshes do not stack duplicate headers.
     */
    @Override
    public void showFollowPage(FollowPageInfo info) {
        dynamicAdapter.removeAllHeaderView();
        dynamicAdapter.setNewData(info.getDynamic_list());

        final List follow_lists = info.getFollow_lists();
        // With no follows the headers are, in order: the empty-follow notice, the recommend grid
        // if there are recommendations, then the dynamic title header.
        if (follow_lists == null || follow_lists.isEmpty()) {
            View headerEmptyFocus = LayoutInflater.from(mActivity).inflate(R.layout.makefriend_header_empty_focus, null);
            dynamicAdapter.addHeaderView(headerEmptyFocus);
            final List<LiveInfoBean> recommandList = info.getRecommand_list();
            // The recommend header is built only when there are recommendations, which leaves
            // recommendAdapter null otherwise.
            if (recommandList != null && !recommandList.isEmpty()) {
                View headerRecommend = LayoutInflater.from(mActivity).inflate(R.layout.makefriend_header_recommend_anchor, null);

                recommendRecyclerView = headerRecommend.findViewById(R.id.rcv_recommend);

                headerRecommend.findViewById(R.id.tv_exchange).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeRecommendPage();
                    }
                });
                final View ivFollow = headerRecommend.findViewById(R.id.iv_follow);
                // Goddess users get no follow-all button; everyone else gets one that follows each
                // recommended user.
                if (UserManager.getInstance(mActivity).isGoddess()) {
                    ivFollow.setVisibility(View.GONE);
                } else {
                    ivFollow.setVisibility(View.VISIBLE);
                    ivFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Collects every recommended user id from the list captured when the
                            // header was built, not from the adapter's current data after a page
                            // swap. A non-numeric id throws, which shows a toast and hides the
                            // loading view.
                            try {
                                int[] userIds = new int[recommandList.size()];
                                for (int i = 0; i < recommandList.size(); i++) {
                                    LiveInfoBean item = recommandList.get(i);
                                    userIds[i] = Integer.parseInt(item.getUser_id());
                                }
                                followUsers(userIds);
                            } catch (Exception e) {
                                e.printStackTrace();
                                toastMessage("接口数据错误");
                                hideLoadingView();
                            }


                        }
                    });
                }

                // Recommended anchors are shown in a two-column grid.
                recommendRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
                recommendAdapter = new LiveAdapter(FocusFragment.this);
                recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        LiveInfoBean bean = (LiveInfoBean) adapter.getData().get(position);
                        // online_status 4 opens the live room by record_id with CLEAR_TOP; any
                        // other status opens the user's profile.
                        if (bean.getOnline_status() == 4) {
                            RouteRequest routerRequest = Router.getInstance()
                                    .build("guotangapp://com.guotang.nblive/av_chat/live_room");
                            routerRequest.withString("record_id", String.valueOf(bean.getRecord_id()));
                            routerRequest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            routerRequest.navigate(mActivity);
                        } else {
                            MakeFriendNavigator.openUserInfo(mActivity, bean.getUser_id());
                        }
                    }
                });
                recommendAdapter.setNewData(recommandList);
                recommendRecyclerView.setAdapter(recommendAdapter);
                dynamicAdapter.addHeaderView(headerRecommend);
            }


            // This dynamic title header is added whether or not the recommend header was.
            View headerRecommendDynamic = LayoutInflater.from(mActivity).inflate(R.layout.makefriend_header_recommend_dynamic, null);

            dynamicAdapter.addHeaderView(headerRecommendDynamic);
        } else {
            // With follows present, the followed users go in a horizontal strip above the dynamic
            // title header, whose close button is hidden.
            View headerattentions = LayoutInflater.from(mActivity).inflate(R.layout.makefriend_header_attentions, null);
            RecyclerView attentions = headerattentions.findViewById(R.id.rcv_attentions);
            attentions.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));

            final BaseQuickAdapter attentionsadapters = new FocusAttentionAdapter(this);

            attentions.setAdapter(attentionsadapters);

            attentionsadapters.setNewData(follow_lists);


            View headerRecommendDynamic = LayoutInflater.from(mActivity).inflate(R.layout.makefriend_header_recommend_dynamic, null);

            TextView tvTitle = headerRecommendDynamic.findViewById(R.id.tv_title);
            headerRecommendDynamic.findViewById(R.id.tv_close).setVisibility(View.GONE);

            // Header order here: the follow strip first, then the dynamic title header.
            dynamicAdapter.addHeaderView(headerattentions);
            dynamicAdapter.addHeaderView(headerRecommendDynamic);
            // Goddess users see different titles for both headers and get an extra empty-item
            // layout as the last header.
            if (UserManager.getInstance(mActivity).isGoddess()) {
                TextView attentionsTitle = headerattentions.findViewById(R.id.tv_title);
                tvTitle.setText("用户动态");
                attentionsTitle.setText("关注用户");
                View empty_view = LayoutInflater.from(mActivity).inflate(R.layout.makefriend_layout_empty_item, null);
                dynamicAdapter.addHeaderView(empty_view);
            } else {
                tvTitle.setText("主播动态");
            }


        }

        // Reapplies the dynamic list only when it has items, so a null or empty list leaves the
        // data set at the top of this method.
        final List<GetUserDynamicDataRespBean.UserDynamicData> dynamicList = info.getDynamic_list();
        if (dynamicList != null && !dynamicList.isEmpty()) {
            dynamicAdapter.setNewData(dynamicList);
        }
    }

    /**
     * Shows the server message as a toast on success and only prints errors; its subscription is
     * not added to mCompositeDisposable.
     */
    public void praiseDynamic(int dynamic_id) {
        MakeFriendApi.praiseDynamic(dynamic_id)
                .subscribe(new Observer<BaseRespBean>() {

                    @Override
                    public void onNext(@NotNull BaseRespBean baseRespBean) {
                        toastMessage(baseRespBean.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                });

    }

    /**
     * The page number is incremented before the request and is not rolled back on failure.
     * Example: starting at 1, the first tap requests page 2 and the next requests page 3 whatever
     * the first returned.
     */
    public void changeRecommendPage() {
        showLoadingView();
        recommendPage++;
        MakeFriendApi.getFollowRecommend((long) recommendPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseNewRespBean<FollowRecommendResult>>() {

                    @Override
                    public void onNext(@NotNull BaseNewRespBean<FollowRecommendResult> baseNewRespBean) {
                        hideLoadingView();
                        // Only code 200 replaces the grid's data, and only when the header exists
                        // and the result is not null; any other code shows the server message.
                        if (baseNewRespBean.getCode() == 200) {
                            if (recommendAdapter != null) {
                                FollowRecommendResult result = baseNewRespBean.getData();
                                if (result != null) {
                                    List<LiveInfoBean> rec = result.getLists();
                                    recommendAdapter.setNewData(rec);
                                }
                            }
                        } else {
                            toastMessage(baseNewRespBean.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        hideLoadingView();
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // Registered in the inherited mCompositeDisposable, unlike the praise,
                        // cancel and follow requests in this class.
                        mCompositeDisposable.add(d);
                    }
                });

    }

    /**
     * 取消点赞
     */
    public void cancelPraiseDynamic(int dynamic_id) {
        // Requests on the io scheduler and handles the result on the main thread, showing the
        // server message as a toast.
        MakeFriendApi.cancelPraiseDynamic(dynamic_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseNewRespBean>() {

                    @Override
                    public void onNext(@NotNull BaseNewRespBean baseNewRespBean) {
                        toastMessage(baseNewRespBean.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                });

    }

    /**
     * 关注多个用户
     *
     * @param anchorIds 待关注的主播ID列表
     */
    public void followUsers(int[] anchorIds) {
        // The loading view stays up until a response or an error arrives; both handlers hide it.
        showLoadingView();
        MakeFriendApi.followUsers(anchorIds)
                .subscribe(new Observer<BaseRespBean>() {

                    @Override
                    public void onNext(@NotNull BaseRespBean baseRespBean) {
                        hideLoadingView();
                        if (baseRespBean != null) {
                            // Codes 200 and 400 both trigger refreshData, so the page is reloaded
                            // and its headers rebuilt; other codes only show the server message.
                            if (baseRespBean.getCode() == 200 || baseRespBean.getCode() == 400) {
                                mPresenter.refreshData();
                            } else {
                                toastMessage(baseRespBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        hideLoadingView();
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }
                });


    }
}
