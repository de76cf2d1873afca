/*
 * Shows the gifts for one entry of a continuous sign-in sequence, and lets the user step between
 * entries, switch between the ordinary and VIP reward tiers, and claim. Most screen state hangs on
 * currentPos. It indexes both continuousDataList (rewards and sign id per entry) and
 * weekdayStatusList (a status code per entry). Each arrow click moves it and then rebuilds the
 * week grid, gift views, claim button and progress bar from those lists. signType picks the reward
 * tier shown and decides whether the button claims or routes to the VIP page. A successful claim
 * opens ShowGetGiftsActivity with the gifts captured just before the request, then leaves this
 * screen.
 */
package com.brasatro.pay.welfare.sign;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.resource.ResourceManager;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.brasatro.pay.R;
import com.brasatro.pay.api.PayApi;
import com.brasatro.pay.bean.SignGiftInfo;
import com.brasatro.pay.bean.SignInfoBean;
import com.brasatro.pay.bean.SignRespBean;
import com.brasatro.pay.bean.WeekdayBean;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.UserManager;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.WarpLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every clickable view registers this activity, and onClick dispatches on the view id.
 */
public class ShowContinuousSignInGiftActivity extends YRBaseActivity implements View.OnClickListener {
    private ImageView subtractImage;
    private ImageView addImage;
    RelativeLayout contentLayout;
    private RecyclerView weekRecyclerView;
    WeekdayAdapter weekAdapter;
    List<WeekdayBean> weekdayBeans = new ArrayList<>();
    private WarpLinearLayout giftContainer;
    private SignGiftInfoAdapter giftAdapter;
    private RadioButton userRadio;
    private RadioButton vipRadio;
    private List<SignGiftInfo> giftList = new ArrayList<>();
    private List<SignGiftInfo> receivedGifts = new ArrayList<>();
    private Button signStatusButton;
    /**
     * Index of the entry being shown; it must stay inside both continuousDataList and
     * weekdayStatusList, because the refresh, button and claim paths index them with it without
     * bounds checks.
     */
    private int currentPos;
    private List<SignInfoBean.ContinuousDatalistBean> continuousDataList = new ArrayList<>();
    /**
     * Status code per entry: 0, 1 and 2 choose the button label, only 1 lets the button send a
     * claim, and 3 on the last entry fills the progress bar.
     */
    private List<Integer> weekdayStatusList = new ArrayList<>();
    private ProgressBar progressBar;
    // 1表示普通用户签到，2表示vip用户签到
    public int signType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_show_continuous_sign_in_gift;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initEventAndData(@Nullable Bundle savedInstanceState) {
        // The intent must carry extras; the three keys read here are the same ones
        // onSaveInstanceState writes.
        Bundle bundle = getIntent().getExtras();
        continuousDataList = (List<SignInfoBean.ContinuousDatalistBean>) bundle.getSerializable("default_datalist");
        currentPos = bundle.getInt("current_pos", 0);
        weekdayStatusList = (List<Integer>) bundle.getSerializable("weekday_status_list");

        // After recreation the saved values replace the launch extras, so the user keeps the entry
        // they had moved to rather than the one the screen opened on.
        if (savedInstanceState != null) {
            continuousDataList = (List<SignInfoBean.ContinuousDatalistBean>) savedInstanceState.getSerializable("default_datalist");
            // current_pos was saved as a boxed Integer through putSerializable, so it is read back
            // the same way and unboxed by the cast.
            currentPos = (int) savedInstanceState.getSerializable("current_pos");
            weekdayStatusList = (List<Integer>) savedInstanceState.getSerializable("weekday_status_list");
        }
        subtractImage = (ImageView) findViewById(R.id.iv_subtract);
        subtractImage.setOnClickListener(this);
        addImage = (ImageView) findViewById(R.id.iv_add);
        addImage.setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        contentLayout.setOnClickListener(this);

        giftContainer = findViewById(R.id.wll_gift);
        progressBar = findViewById(R.id.progress_bar_week);
        // Each entry spans 100 units of the 400 maximum.
        progressBar.setMax(400);
        int size = 0;
        for (int i = 0; i < weekdayStatusList.size(); i++) {
            size += weekdayStatusList.get(i);
        }
        // A last entry with status 3 fills the bar; otherwise the bar stops 90 units into the
        // current entry's slot, e.g. currentPos 2 gives 90 + 2 * 100 = 290 of 400.
        if (weekdayStatusList.size() == (currentPos + 1) && weekdayStatusList.get(currentPos) == 3) {
            progressBar.setProgress(400);
        } else {
            progressBar.setProgress(90 + currentPos * 100);
        }
        //本周签到信息RecyclerView
        weekRecyclerView = findViewById(R.id.rv_week);
        //更新周签到信息
        for (int i = 0; i < weekdayStatusList.size(); i++) {
            // Each cell pairs its own status with the shared currentPos.
            weekdayBeans.add(new WeekdayBean(weekdayStatusList.get(i), currentPos));
        }
        weekAdapter = new WeekdayAdapter();
        weekAdapter.setNewData(weekdayBeans);
        // Four cells per row.
        weekRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        weekRecyclerView.setAdapter(weekAdapter);
        //礼品列表适配器
        giftAdapter = new SignGiftInfoAdapter();
        giftAdapter.setNewData(giftList);
        //普通签到和vip签到
        userRadio = (RadioButton) findViewById(R.id.rg_user);
        userRadio.setOnClickListener(this);
        vipRadio = (RadioButton) findViewById(R.id.rg_vip);

        vipRadio.setText(ResourceManager.getInstance().getString(R.string.pay_clan_continuous_check_in));
        vipRadio.setOnClickListener(this);
        // The starting tab follows the user's VIP flag, so VIP users open on tier 2 rewards and
        // others on tier 1; signType is set before refreshGiftList because that method reads it.
        if (UserManager.getInstance(mContext).getUserInfo().isMiZuVip()) {
            //vip用户
            signType = 2;
            vipRadio.setChecked(true);
            userRadio.setChecked(false);
            refreshGiftList();
        } else {
            //普通用户
            signType = 1;
            userRadio.setChecked(true);
            vipRadio.setChecked(false);
            refreshGiftList();
        }
        // updateSignButton writes to this button, so it may only run after this lookup.
        signStatusButton = (Button) findViewById(R.id.btn_sign_status);
        signStatusButton.setOnClickListener(this);
        updateSignButton();
        // The arrows are hidden at the list ends so the first click cannot step outside the list.
        if (currentPos == 0) {
            subtractImage.setVisibility(View.INVISIBLE);
        }
        if (currentPos + 1 == weekdayStatusList.size()) {
            addImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新周签到
     */
    private void refreshWeekAdapter() {
        // The grid is rebuilt with a fresh adapter and layout manager on every move, reusing the
        // cleared weekdayBeans list.
        weekdayBeans.clear();
        //更新周签到信息
        for (int i = 0; i < weekdayStatusList.size(); i++) {
            weekdayBeans.add(new WeekdayBean(weekdayStatusList.get(i), currentPos));
        }
        weekAdapter = new WeekdayAdapter();
        weekAdapter.setNewData(weekdayBeans);
        weekRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        weekRecyclerView.setAdapter(weekAdapter);
    }

    /**
     * Rebuilds giftList from the current entry's level1 rewards when signType is 1 and level2
     * rewards otherwise, then redraws the gift container. A null reward list leaves giftList empty
     * and the container cleared; the entry at currentPos and its reward list object must exist.
     */
    private void refreshGiftList() {
        giftList.clear();
        if (signType == 1) {
            if (continuousDataList.get(currentPos).getReward_list().getLevel1Rewards() != null) {
                for (int i = 0; i < continuousDataList.get(currentPos).getReward_list().getLevel1Rewards().size(); i++) {
                    giftList.add(new SignGiftInfo(continuousDataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getIcon(),
                            continuousDataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getTitle(),
                            continuousDataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getNum()));
                }
            }
        } else {
            if (continuousDataList.get(currentPos).getReward_list().getLevel2Rewards() != null) {
                for (int i = 0; i < continuousDataList.get(currentPos).getReward_list().getLevel2Rewards().size(); i++) {
                    giftList.add(new SignGiftInfo(continuousDataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getIcon(),
                            continuousDataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getTitle(),
                            continuousDataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getNum()));
                }
            }
        }
        giftAdapter = new SignGiftInfoAdapter();
        giftAdapter.setNewData(giftList);
        addGiftViews();
    }

    /**
     * Status 0 shows a pending label, 1 a claim-now label and 2 a claimed label; any other code,
     * such as 3, leaves the previous label and background unchanged.
     */
    private void updateSignButton() {
        switch (weekdayStatusList.get(currentPos)) {
            case 0:
                signStatusButton.setBackgroundResource(R.drawable.pay_rect_corner_20_db);
                signStatusButton.setTextColor(0xffffffff);
                signStatusButton.setText("待领取");
                break;
            case 1:
                signStatusButton.setBackgroundResource(R.drawable.pay_immediately_sign_in_bg);
                signStatusButton.setTextColor(0xffffffff);
                signStatusButton.setText("立即领取");
                break;
            case 2:
                signStatusButton.setBackgroundResource(R.drawable.pay_rect_corner_20_db);
                signStatusButton.setTextColor(0xffffffff);
                signStatusButton.setText("已领取");
                break;
        }
        // The upgrade prompt overrides the status label whenever a non-VIP user is on the VIP tab,
        // the same case in which onClick routes to the VIP page instead of claiming.
        if (!UserManager.getInstance(mContext).getUserInfo().isMiZuVip() && signType == 2) {
            signStatusButton.setBackgroundResource(R.drawable.pay_immediately_sign_in_bg);
            signStatusButton.setTextColor(0xffffffff);
            signStatusButton.setText("开通" + ResourceManager.getInstance().getVipName() + "获得更多福利");
        }
    }

    @SuppressLint("CheckResult")
    private void requestSign(int sign_type, int sign_id) {
        // Gifts are captured before the request so the success handler has a ready list to pass to
        // the result screen.
        loadReceivedGifts();
        showLoadingView();
        PayApi
                .signReward(sign_type, sign_id)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<SignRespBean>(null,mCompositeDisposable) {
                    @Override
                    public void handleResult(SignRespBean result) {
                        hideLoadingView();
                        Toast.makeText(mContext, "领取成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ShowContinuousSignInGiftActivity.this, ShowGetGiftsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("gift_datalist",(Serializable) receivedGifts);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Called after startActivity, so the result screen is launched before this
                        // screen is left.
                        onBackPressed();
                    }

                    @Override
                    public void handleException(Throwable ex, String result, String msg) {
                        hideLoadingView();
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * receivedGifts is filled for the current entry before each claim, from the user's own VIP
     * tier rather than the selected tab. It is the list the result screen shows after a
     * successful claim.
     */
    private void loadReceivedGifts() {
        // Cleared first so a repeated claim does not append a second copy of the gifts.
        receivedGifts.clear();
        if (!UserManager.getInstance(mContext).getUserInfo().isMiZuVip()) {
            //普通用户连签礼列表
            if (continuousDataList.get(currentPos).getReward_list().getLevel1Rewards() != null) {
                for (int i = 0; i < continuousDataList.get(currentPos).getReward_list().getLevel1Rewards().size(); i++) {
                    receivedGifts.add(new SignGiftInfo(continuousDataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getIcon(),
                            continuousDataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getTitle(),
                            continuousDataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getNum()));
                }
            }
        } else {
            //vip用户连签礼列表
            if (continuousDataList.get(currentPos).getReward_list().getLevel2Rewards() != null) {
                for (int i = 0; i < continuousDataList.get(currentPos).getReward_list().getLevel2Rewards().size(); i++) {
                    receivedGifts.add(new SignGiftInfo(continuousDataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getIcon(),
                            continuousDataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getTitle(),
                            continuousDataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getNum()));
                }
            }
        }
    }

    /**
     * Old views are always cleared. An empty list leaves the container empty.
     */
    private void addGiftViews() {
        giftContainer.removeAllViews();
        if (giftList != null && giftList.size() > 0) {
            for (SignGiftInfo giftInfo : giftList) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.pay_item_dialog_sign_gift, null);
                TextView tvGiftName = (TextView) view.findViewById(R.id.tv_gift_name);
                TextView tvGiftNum = (TextView) view.findViewById(R.id.tv_gift_num);
                ImageView ivGift = (ImageView) view.findViewById(R.id.iv_gift);

                tvGiftName.setText(giftInfo.getGiftName());
                // The count is prefixed with X, e.g. a num of 3 shows X3.
                tvGiftNum.setText("X" + giftInfo.getGiftNum());
                ImageLoader.load(mContext, giftInfo.getPicUrl(), ivGift);
                giftContainer.addView(view);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys initEventAndData reads back after recreation.
        outState.putSerializable("default_datalist", (Serializable) continuousDataList);
        outState.putSerializable("current_pos", currentPos);
        outState.putSerializable("weekday_status_list", (Serializable) weekdayStatusList);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_subtract) {
            // Stepping back hides the left arrow on reaching the first entry and always shows the
            // right arrow again.
            currentPos--;
            if (currentPos <= 0) {
                subtractImage.setVisibility(View.INVISIBLE);
            }
            refreshWeekAdapter();
            updateSignButton();
            refreshGiftList();
            addImage.setVisibility(View.VISIBLE);
            int size = 0;
            for (int i = 0; i < weekdayStatusList.size(); i++) {
                size += weekdayStatusList.get(i);
            }
            // Same rule as at launch, except a final entry with status 3 sets 800, which
            // ProgressBar clamps to its 400 maximum, so the bar shows full.
            if (weekdayStatusList.size() == (currentPos + 1) && weekdayStatusList.get(currentPos) == 3) {
                progressBar.setProgress(800);
            } else {
                progressBar.setProgress(90 + currentPos * 100);
            }
        } else if (id == R.id.iv_add) {
            // The right arrow hides once currentPos is 2 or more, that is, from the third entry
            // on.
            currentPos++;
            if (currentPos >= 2) {
                addImage.setVisibility(View.INVISIBLE);
            }
            refreshWeekAdapter();
            refreshGiftList();
            updateSignButton();
            subtractImage.setVisibility(View.VISIBLE);
            int size1 = 0;
            for (int i = 0; i < weekdayStatusList.size(); i++) {
                size1 += weekdayStatusList.get(i);
            }
            if (weekdayStatusList.size() == (currentPos + 1) && weekdayStatusList.get(currentPos) == 3) {
                progressBar.setProgress(800);
            } else {
                progressBar.setProgress(90 + currentPos * 100);
            }
        } else if (id == R.id.rg_user) {
            // Switching tabs only changes the reward tier listed and the button state; currentPos
            // stays.
            signType = 1;
            refreshGiftList();
            updateSignButton();
        } else if (id == R.id.rg_vip) {
            signType = 2;
            refreshGiftList();
            updateSignButton();
        } else if (id == R.id.btn_sign_status) {
            // VIP users on either tab, and anyone on the user tab, reach the status check, where
            // only status 1 sends a claim and 0 and 2 do nothing. A non-VIP user on the VIP tab is
            // routed to the VIP page instead.
            if (UserManager.getInstance(mContext).getUserInfo().isMiZuVip() || signType == 1) {
                switch (weekdayStatusList.get(currentPos)) {
                    case 0:
                        break;
                    case 1:
                        // The entry's sign_id says what is claimed; sign_type is fixed at 3 for
                        // every claim from this screen.
                        requestSign(3, continuousDataList.get(currentPos).getSign_id());
                        break;
                    case 2:
                        break;
                }
            } else {
                RouteRequest routeRequest = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/be_mizu_vip");
                // origin and origin_id are sent as fixed values.
                routeRequest.withInt("origin", 7);
                routeRequest.withInt("origin_id", 0);
                routeRequest.navigate(mContext);
            }
        } else if (id == R.id.rl_content) {
            // Tapping the content area leaves the screen.
            onBackPressed();
        }
    }

}
