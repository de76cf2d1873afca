/*
 * Runs the sign-in screen: a four-column grid of daily sign-in gifts and a horizontal row of
 * continuous sign-in rewards, both filled when the presenter calls showSignInfo. Tapping an item
 * opens a detail activity with the full data list, the status list and the tapped position.
 * Tapping a sign button picks the level 1 or level 2 reward list by VIP state and asks the
 * presenter to sign, with type 1 for today, 2 for retroactive and 3 for continuous. showSignResult
 * then marks that item as status 3 and shows the rewards collected at tap time, so the click
 * handler must fill the reward lists before the request.
 */
package com.brasatro.pay.welfare.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.AppConfigManager;
import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.SignGiftBean;
import com.brasatro.pay.bean.SignGiftInfo;
import com.brasatro.pay.bean.SignInfoBean;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.UserManager;
import com.uikitguotang.uikit.loading.LoadingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignInFragment extends BaseMvpFragment<SignPresenter> implements SignView {

    private LoadingView loadingView;

    private TextView signInfoView,nextSignInfoView,continuousTipView;
    private RecyclerView defaultGiftRecycler;
    private RecyclerView continuousGiftRecycler;
    private SignInAdapter defaultGiftAdapter;
    private RetroactiveDialog retroactiveDialog;
    /**
     * Rows for the daily grid, rebuilt from scratch on each showSignInfo; showSignResult changes
     * an entry's status and then calls notifyDataSetChanged.
     */
    private List<SignGiftBean> defaultGifts = new ArrayList<>();
    private List<SignGiftBean> continuousGifts = new ArrayList<>();
    /**
     * Click handlers index this by adapter position, so it must line up one to one with
     * defaultGifts.
     */
    private List<SignInfoBean.DefaultDatalistBean> defaultDataList = new ArrayList<>();
    private List<SignInfoBean.ContinuousDatalistBean> continuousDataList = new ArrayList<>();
    private ContinuousGiftAdapter continuousGiftAdapter;
    /**
     * Holds the rewards of the last tapped daily item; showSignResult reads it to show what was
     * gained, so it must be filled before requestSign is sent.
     */
    private List<SignGiftInfo> rewardInfoList = new ArrayList<>();
    private List<SignGiftInfo> continuousRewardInfoList = new ArrayList<>();
    /**
     * Per-day status from the server: 1 means signable today, 2 means retroactive sign-in, and
     * showSignResult sets 3 after a successful claim.
     */
    private List<Integer> signStatusList = new ArrayList<>();
    /**
     * Per-tier status for continuous rewards; only entries equal to 1 can be claimed.
     */
    private List<Integer> continuousCheckList = new ArrayList<>();
    /**
     * Starts true, so the first onResume calls showRetroactive before onHiddenChanged has run.
     */
    private boolean visibleToUser = true;

    @Override
    public String getTitle() {
        return "签到";
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {

        this.loadingView = mContentView.findViewById(R.id.loading_init);
        this.signInfoView = mContentView.findViewById(R.id.tv_sign_info);
        this.nextSignInfoView = mContentView.findViewById(R.id.tv_next_sign_info);
        this.defaultGiftRecycler = mContentView.findViewById(R.id.rv_sign_gift);
        this.continuousTipView = mContentView.findViewById(R.id.tv_continuous_tip);
        this.continuousGiftRecycler = mContentView.findViewById(R.id.rv_continuous_sign_gift);
        mPresenter.init();

        defaultGiftAdapter = new SignInAdapter(this);
        // Four gifts per row.
        defaultGiftRecycler.setLayoutManager(new GridLayoutManager(mActivity,4));
        defaultGiftRecycler.setAdapter(defaultGiftAdapter);

        defaultGiftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                SignGiftBean emptyItem = defaultGiftAdapter.getItem(position);
                // A null item leaves nothing to show, so the tap is ignored.
                if(emptyItem == null){
                    return;
                }
                Intent intent = new Intent(mActivity, ShowSignInGiftActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("current_pos",position);
                // The detail screen gets the whole list and the status list, not one item, with
                // current_pos marking the tapped day.
                bundle.putSerializable("default_datalist",(Serializable)defaultDataList);
                bundle.putSerializable("weekday_status_list",(Serializable)signStatusList);
                // If the detail activity is already in the task, the activities above it are
                // cleared instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });

        defaultGiftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                int id = view.getId();
                // Cleared and refilled on every child click, even for views other than the sign
                // button and for statuses that send no request, so it always reflects the last
                // tapped day.
                rewardInfoList.clear();
                List<SignInfoBean.DefaultDatalistBean.RewardListBean.Level1RewardBean> rewardItems;
                // VIP users get the level 2 reward list and everyone else gets level 1.
                if(UserManager.getInstance(mActivity).getUserInfo().isMiZuVip()){
                    rewardItems = defaultDataList.get(position).getReward_list().getLevel2Rewards();
                }else{
                    rewardItems = defaultDataList.get(position).getReward_list().getLevel1Rewards();
                }

                // A null reward list leaves rewardInfoList empty rather than failing.
                for (int i = 0; rewardItems != null && i < rewardItems.size(); i++) {
                    rewardInfoList.add(new SignGiftInfo(rewardItems.get(i).getIcon(),rewardItems.get(i).getTitle(),rewardItems.get(i).getNum()));
                }

                // Only these two views send a request; clicks on any other child view only refresh
                // rewardInfoList.
                if (id == R.id.tv_sign_in || id == R.id.iv_sign_in) {
                    // Status 1 signs for today at once. Status 2 goes through the retroactive
                    // dialog. Any other status, such as 3 after a claim, does nothing.
                    if(signStatusList.get(position) == 1){ //当天签到
                        mPresenter.requestSign(1,defaultDataList.get(position).getSign_id(),position);
                    } else if(signStatusList.get(position) == 2){ //补签
                        // The dialog is created once and reused for later taps.
                        if(retroactiveDialog == null){
                            retroactiveDialog = new RetroactiveDialog(mActivity);
                        }
                        // While the dialog is already showing, its listeners are not rebound, so
                        // they keep the position they captured when it opened.
                        if (!retroactiveDialog.isShowing()) {
                            retroactiveDialog.show();
                            retroactiveDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    retroactiveDialog.dismiss();
                                }
                            });
                            retroactiveDialog.findViewById(R.id.btn_retroactive).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    retroactiveDialog.dismiss();
                                    // Users without VIP are sent to the VIP purchase route with
                                    // origin 7 and origin_id 0 and are not signed in; VIP users
                                    // request type 2.
                                    if(!UserManager.getInstance(mActivity).getUserInfo().isMiZuVip()){
                                        RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/be_mizu_vip");
                                        postcard.withInt("origin", 7);
                                        postcard.withInt("origin_id", 0);
                                        postcard.navigation(mActivity);
                                    }else{
                                        mPresenter.requestSign(2,defaultDataList.get(position).getSign_id(),position);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

        LinearLayoutManager llayoutmanager = new LinearLayoutManager(mActivity);
        // The continuous section is visible only when the config flag equals exactly 1. The
        // adapter and listeners are set up either way.
        if(AppConfigManager.getInstance().getAppInitData().getOpenContinuous() != 1){
            continuousGiftRecycler.setVisibility(View.GONE);
            continuousTipView.setVisibility(View.GONE);
        }else{
            continuousGiftRecycler.setVisibility(View.VISIBLE);
            continuousTipView.setVisibility(View.VISIBLE);
        }
        continuousGiftAdapter = new ContinuousGiftAdapter();
        continuousGiftRecycler.setAdapter(continuousGiftAdapter);
        llayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        continuousGiftRecycler.setLayoutManager(llayoutmanager);

        continuousGiftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                SignGiftBean emptyItem = continuousGiftAdapter.getItem(position);
                if(emptyItem == null){
                    return;
                }
                Intent intent = new Intent(mActivity, ShowContinuousSignInGiftActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("current_pos",position);
                bundle.putSerializable("default_datalist",(Serializable)continuousDataList);
                bundle.putSerializable("weekday_status_list",(Serializable)continuousCheckList);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });

        continuousGiftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

                // Stops unless this tier is claimable (status 1). Unlike the daily handler, the
                // reward list is left untouched here when the tap is rejected.
                if(continuousGifts.get(position).getStatus() != 1){
                    return;
                }

                // Rewards follow the user's VIP state, as in the daily handler: level 2 for VIP,
                // level 1 otherwise.
                continuousRewardInfoList.clear();
                if(UserManager.getInstance(mActivity).getUserInfo().isMiZuVip()){
                    if(continuousDataList.get(position).getReward_list().getLevel2Rewards() != null){
                        for (int i = 0; i < continuousDataList.get(position).getReward_list().getLevel2Rewards().size(); i++) {
                            continuousRewardInfoList.add(new SignGiftInfo(continuousDataList.get(position).getReward_list().getLevel2Rewards().get(i).getIcon(),continuousDataList.get(position).getReward_list().getLevel2Rewards().get(i).getTitle(),continuousDataList.get(position).getReward_list().getLevel2Rewards().get(i).getNum()));
                        }
                    }
                } else {
                    if(continuousDataList.get(position).getReward_list().getLevel1Rewards() != null){
                        for (int i = 0; i < continuousDataList.get(position).getReward_list().getLevel1Rewards().size(); i++) {
                            continuousRewardInfoList.add(new SignGiftInfo(continuousDataList.get(position).getReward_list().getLevel1Rewards().get(i).getIcon(),continuousDataList.get(position).getReward_list().getLevel1Rewards().get(i).getTitle(),continuousDataList.get(position).getReward_list().getLevel1Rewards().get(i).getNum()));
                        }
                    }
                }

                //连续签到奖励
                mPresenter.requestSign(3,continuousDataList.get(position).getSign_id(),position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_fragment_sign_in;
    }

    @Override
    protected SignPresenter initPresenter() {
        return new SignPresenter(this.mActivity,this);
    }

    @Override
    public void hideInitLoadingView() {
        // Hides the view and stops its animation.
        this.loadingView.setVisibility(View.GONE);
        this.loadingView.stopLoading();
    }

    @Override
    public void showInitLoadingView() {
        this.loadingView.setVisibility(View.VISIBLE);
        // Reset before starting so a reused loading view begins from its initial state.
        this.loadingView.resetView();
        this.loadingView.startLoading();
    }

    @Override
    public void showSignInfo(SignInfoBean info) {
        // Clearing both gift lists first makes repeated calls replace the rows instead of
        // appending to them.
        defaultGifts.clear();
        continuousGifts.clear();
        signInfoView.setText(info.getBig_title());
        nextSignInfoView.setText(info.getSub_title());
        // The field now refers to the server's list, so the later set in showSignResult changes
        // that same list, which is also what the detail screen receives.
        signStatusList = info.getSign_list();
        continuousCheckList = info.getContinuous_check_list();

        // sign_list is read with the same index, so it must be at least as long as
        // default_datalist.
        for (int i = 0; i < info.getDefault_datalist().size(); i++) {
            defaultGifts.add(new SignGiftBean(info.getDefault_datalist().get(i).getTitle(), info.getSign_list().get(i),true));
        }

        // The loop is bounded by continuous_check_list and reads continuous_datalist at the same
        // index. Only the last tier gets false as its third argument; for example, tiers of 3, 7
        // and 15 days give labels "3天", "7天" and "15天", with the "15天" row built with false.
        for (int i = 0; i < info.getContinuous_check_list().size(); i++) {
            if(i != info.getContinuous_check_list().size() - 1){
                continuousGifts.add(new SignGiftBean(info.getContinuous_datalist().get(i).getDay_limit()+"天", info.getContinuous_check_list().get(i),true));
            }else{
                continuousGifts.add(new SignGiftBean(info.getContinuous_datalist().get(i).getDay_limit()+"天", info.getContinuous_check_list().get(i),false));
            }
        }

        this.defaultGiftAdapter.setNewData(defaultGifts);
        this.continuousGiftAdapter.setNewData(continuousGifts);

        // The raw data lists are stored after the adapters are updated; every click handler reads
        // them by position.
        defaultDataList = info.getDefault_datalist();
        continuousDataList = info.getContinuous_datalist();
    }

    @Override
    public void showSignResult(int pos, int postType) {
        Toast.makeText(this.mActivity,"领取成功",Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this.mActivity, ShowGetGiftsActivity.class);
        Bundle bundle = new Bundle();
        // Type 3 is for continuous rewards; any other type, 1 or 2, is for the daily grid.
        if(postType == 3){
            bundle.putSerializable("gift_datalist",(Serializable) continuousRewardInfoList);
            // Status 3 marks the tier as claimed, so a second tap fails the status 1 check.
            continuousGifts.get(pos).setStatus(3);
            continuousGiftAdapter.notifyDataSetChanged();
        }else{
            bundle.putSerializable("gift_datalist",(Serializable) rewardInfoList);
            defaultGifts.get(pos).setStatus(3);
            // Keeping signStatusList in step stops a claimed day from matching status 1 or 2 on a
            // later tap.
            signStatusList.set(pos, 3);
            defaultGiftAdapter.notifyDataSetChanged();
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again re-runs the retroactive check.
        this.visibleToUser = !hidden;
        if(visibleToUser){
            mPresenter.showRetroactive();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while the fragment is hidden, so a hidden fragment does not run the check when
        // the host resumes.
        if(visibleToUser){
            mPresenter.showRetroactive();
        }
    }
}
