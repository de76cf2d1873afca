/*
 * Shows one day of a day-by-day sign-in calendar, built from a per-day reward list, a per-day
 * status list and a starting index that arrive as intent extras or are restored from saved state.
 * The arrow buttons move currentPos, and each move rebuilds the weekday grid, gift row, sign
 * button label and progress bar from the shared fields currentPos, rewardType, dataList and
 * weekdayStatus. Two radio buttons switch rewardType between the level-1 and level-2 rewards of
 * the shown day. The sign button either routes a user whose isMiZuVip() is false to the pay route,
 * sends a sign-in request through PayApi, or opens a RetroactiveDialog first. A successful request
 * opens ShowGetGiftsActivity with the earned gifts and closes this screen.
 */
package com.brasatro.pay.welfare.sign;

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
 * Acts as its own click listener: onClick dispatches on the view id for every view registered in
 * initEventAndData.
 */
public class ShowSignInGiftActivity extends YRBaseActivity implements View.OnClickListener {


    private ImageView subtractView;
    private ImageView addView;

    RelativeLayout contentLayout;
    private WarpLinearLayout giftLayout;
    private ProgressBar progressBar;
    private RecyclerView weekRecycler;
    WeekdayAdapter weekAdapter;
    /**
     * One WeekdayBean per entry of weekdayStatus, each also carrying currentPos; rebuilt on every
     * day change so the grid can mark the shown day.
     */
    List<WeekdayBean> weekdays = new ArrayList<WeekdayBean>();
    private RadioButton userRadio;
    private RadioButton vipRadio;
    private Button signButton;

    private SignGiftInfoAdapter giftAdapter;
    /**
     * Gifts of the shown day for the selected rewardType; refilled by refreshGifts and drawn by
     * showGiftViews.
     */
    private List<SignGiftInfo> currentGifts = new ArrayList<SignGiftInfo>();
    /**
     * Filled only after a successful sign-in and handed to ShowGetGiftsActivity.
     */
    private List<SignGiftInfo> signGifts = new ArrayList<SignGiftInfo>();
    /**
     * Per-day reward data, indexed by currentPos in parallel with weekdayStatus.
     */
    private List<SignInfoBean.DefaultDatalistBean> dataList = new ArrayList<>();
    /**
     * Index of the shown day; every lookup into dataList and weekdayStatus goes through it.
     */
    private int currentPos = 0;
    /**
     * Per-day status codes 0 to 3, which pick the sign button label; only codes 1 and 2 make the
     * sign button send or offer a request.
     */
    private List<Integer> weekdayStatus = new ArrayList<>();
    //1 普通用户奖励，2 会员奖励
    public int rewardType = 1;
    /**
     * Created lazily on the first status-2 tap and reused afterwards.
     */
    private RetroactiveDialog retroDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_show_sign_in_gift;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        dataList = (List<SignInfoBean.DefaultDatalistBean>) bundle.getSerializable("default_datalist");
        currentPos = bundle.getInt("current_pos", 0);
        weekdayStatus = (List<Integer>) bundle.getSerializable("weekday_status_list");
        // Saved state overrides the intent extras, so after recreation the screen keeps the day
        // the user navigated to rather than the launch position.
        if (savedInstanceState != null){
            dataList = (List<SignInfoBean.DefaultDatalistBean>)savedInstanceState.getSerializable("default_datalist");
            currentPos = (int)savedInstanceState.getSerializable("current_pos");
            weekdayStatus = (List<Integer>)savedInstanceState.getSerializable("weekday_status_list");
        }
        subtractView = findViewById(R.id.iv_subtract);
        subtractView.setOnClickListener(this);
        addView = findViewById(R.id.iv_add);
        addView.setOnClickListener(this);

        contentLayout = findViewById(R.id.rl_content);
        contentLayout.setOnClickListener(this);
        giftLayout = findViewById(R.id.wll_gift);
        progressBar = findViewById(R.id.progress_bar_week);
        // Scale of 800 gives each day a span of 100 units.
        progressBar.setMax(800);
        for (int i=0;i<weekdayStatus.size();i++){
            int code = weekdayStatus.get(i);
        }
        // Example: currentPos 2 gives 2*100+90 = 290 of 800; the bar is full only when the shown
        // day is the last entry and its status is 3.
        if (weekdayStatus.size() == currentPos + 1 && weekdayStatus.get(currentPos) == 3){
            progressBar.setProgress(800);
        } else {
            progressBar.setProgress(currentPos * 100 + 90);
        }
        weekRecycler = findViewById(R.id.rv_week);
        for (int i=0;i<weekdayStatus.size();i++){
            weekdays.add(new WeekdayBean(weekdayStatus.get(i), currentPos));
        }
        weekAdapter = new WeekdayAdapter();
        weekAdapter.setNewData(weekdays);
        // Eight columns, so up to eight weekdays fit in one row.
        weekRecycler.setLayoutManager(new GridLayoutManager(mContext, 8));
        weekRecycler.setAdapter(weekAdapter);

        giftAdapter = new SignGiftInfoAdapter();
        giftAdapter.setNewData(currentGifts);

        userRadio = findViewById(R.id.rg_user);
        userRadio.setOnClickListener(this);
        vipRadio = findViewById(R.id.rg_vip);
        vipRadio.setText(ResourceManager.getInstance().getText(R.string.pay_clan_sign_in));
        vipRadio.setOnClickListener(this);
        // The starting tab follows isMiZuVip(); both branches call refreshGifts, so the gift row
        // is filled before the screen shows.
        if (UserManager.getInstance(mContext).getUserInfo().isMiZuVip()){
            rewardType = 2;
            vipRadio.setChecked(true);
            userRadio.setChecked(false);
            refreshGifts();
        } else {
            rewardType = 1;
            userRadio.setChecked(true);
            vipRadio.setChecked(false);
            refreshGifts();
        }

        signButton = findViewById(R.id.btn_sign_status);
        signButton.setOnClickListener(this);
        // Runs after rewardType is set, because the label override in updateSignButton depends on
        // it.
        updateSignButton();
        // Hides the arrows that would step past either end of the list on the first view.
        if (currentPos == 0){
            subtractView.setVisibility(View.INVISIBLE);
        }
        if (currentPos + 1 == weekdayStatus.size()) {
            addView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds fresh beans with the new currentPos, plus a new adapter and layout manager, rather
     * than updating the existing items.
     */
    private void refreshWeekdays() {
        weekdays.clear();
        for (int i=0;i<weekdayStatus.size();i++){
            weekdays.add(new WeekdayBean(weekdayStatus.get(i), currentPos));
        }
        weekAdapter = new WeekdayAdapter();
        weekAdapter.setNewData(weekdays);
        weekRecycler.setLayoutManager(new GridLayoutManager(mContext, 8));
        weekRecycler.setAdapter(weekAdapter);
    }

    /**
     * Copies icon, title and num of the shown day's level-1 rewards (rewardType 1) or level-2
     * rewards (any other value) into currentGifts; a null list leaves the gift row empty.
     */
    private void refreshGifts(){
        currentGifts.clear();
        if (rewardType == 1) {
            if (dataList.get(currentPos).getReward_list().getLevel1Rewards() != null) {
                for (int i = 0; i < dataList.get(currentPos).getReward_list().getLevel1Rewards().size(); i++) {
                    currentGifts.add(new SignGiftInfo(dataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getIcon(),
                            dataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getTitle(),
                            dataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getNum()));
                }
            }
        } else {
            if (dataList.get(currentPos).getReward_list().getLevel2Rewards() != null) {
                for (int i = 0; i < dataList.get(currentPos).getReward_list().getLevel2Rewards().size(); i++) {
                    currentGifts.add(new SignGiftInfo(dataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getIcon(),
                            dataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getTitle(),
                            dataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getNum()));
                }
            }
        }
        showGiftViews();
    }

    /**
     * Chooses background, text colour and label from the shown day's status; a code outside 0 to 3
     * leaves the button as it was.
     */
    private void updateSignButton() {
        switch (weekdayStatus.get(currentPos)){
            case 0:{
                signButton.setBackgroundResource(R.drawable.pay_rect_corner_20_db);
                signButton.setTextColor(0xffffffff);
                signButton.setText("签到");
                break;
            }
            case 1:{
                signButton.setBackgroundResource(R.drawable.pay_immediately_sign_in_bg);
                signButton.setTextColor(0xffffffff);
                signButton.setText("立即签到");
                break;
            }
            case 2:{
                signButton.setBackgroundResource(R.drawable.pay_immediately_sign_in_bg);
                signButton.setTextColor(0xffffffff);
                signButton.setText("立即补签");
                break;
            }
            case 3:{
                signButton.setBackgroundResource(R.drawable.pay_rect_corner_20_db);
                signButton.setTextColor(0xffffffff);
                signButton.setText("已签到");
                break;
            }
            default:
                break;
        }
        // Checked after the switch, so a user with isMiZuVip() false on the level-2 tab sees the
        // upgrade label whatever the day's status.
        boolean isMizuVip = UserManager.getInstance(mContext).getUserInfo().isMiZuVip();
        if (!isMizuVip && rewardType == 2){
            signButton.setBackgroundResource(R.drawable.pay_immediately_sign_in_bg);
            signButton.setTextColor(0xffffffff);
            signButton.setText("开通"+ResourceManager.getInstance().getVipName()+"获得更多福利");
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    /**
     * Saves the same three keys that initEventAndData reads back, with current_pos boxed as an
     * Integer.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("default_datalist", (Serializable) dataList);
        outState.putSerializable("current_pos", currentPos);
        outState.putSerializable("weekday_status_list", (Serializable) weekdayStatus);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Stepping back: the left arrow hides at index 0, and the right arrow is shown again
        // because a later day now exists.
        if (i == R.id.iv_subtract) {
            currentPos--;
            if (currentPos <= 0) {
                subtractView.setVisibility(View.INVISIBLE);
            }
            refreshWeekdays();
            updateSignButton();
            refreshGifts();
            addView.setVisibility(View.VISIBLE);
            // Same progress rule as in initEventAndData, recomputed for the new index.
            if (weekdayStatus.size() == currentPos + 1 && weekdayStatus.get(currentPos) == 3){
                progressBar.setProgress(800);
            } else {
                progressBar.setProgress(currentPos * 100 + 90);
            }

        } else if (i == R.id.iv_add) {
            currentPos++;
            // Stepping forward: the right arrow hides once the index reaches 6, and the left arrow
            // is shown again.
            if (currentPos >= 6) {
                addView.setVisibility(View.INVISIBLE);
            }
            refreshWeekdays();
            refreshGifts();
            updateSignButton();
            subtractView.setVisibility(View.VISIBLE);
            if (weekdayStatus.size() == currentPos + 1 && weekdayStatus.get(currentPos) == 3){
                progressBar.setProgress(800);
            } else {
                progressBar.setProgress(currentPos * 100 + 90);
            }
        } else if (i == R.id.rg_user) {
            // The tab switch only changes which reward level is listed and the button label;
            // currentPos stays.
            rewardType = 1;
            refreshGifts();
            updateSignButton();
        } else if (i == R.id.rg_vip) {
            rewardType = 2;
            refreshGifts();
            updateSignButton();
        } else if (i == R.id.btn_sign_status) {
            boolean isMizuVip = UserManager.getInstance(mContext).getUserInfo().isMiZuVip();
            if (!isMizuVip && rewardType == 2){
                RouteRequest routeRequest = Router.getInstance()
                        .build("guotangapp://com.guotang.nblive/pay/be_mizu_vip");
                routeRequest.withInt("origin", 7);
                routeRequest.withInt("origin_id", 0);
                routeRequest.navigate(mContext);
            } else {
                // Status 1 sends request type 1 at once; status 2 goes through the dialog and
                // sends type 2; statuses 0 and 3 do nothing.
                if (weekdayStatus.get(currentPos) == 1){
                    signIn(1, dataList.get(currentPos).getSign_id());
                } else if (weekdayStatus.get(currentPos) == 2) {
                    if (retroDialog == null) {
                        retroDialog = new RetroactiveDialog(mContext);
                    }
                    // Listeners are attached after show(), when the dialog's views exist, and only
                    // if it is not already on screen.
                    if (!retroDialog.isShowing()) {
                        retroDialog.show();
                        retroDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retroDialog.dismiss();
                            }
                        });
                        retroDialog.findViewById(R.id.btn_retroactive).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes first; then isMiZuVip() is read again at tap
                                // time to choose between the pay route and a type-2 request.
                                retroDialog.dismiss();
                                boolean isMizuVip = UserManager.getInstance(mContext).getUserInfo().isMiZuVip();
                                if (!isMizuVip){
                                    RouteRequest routeRequest = Router.getInstance()
                                            .build("guotangapp://com.guotang.nblive/pay/be_mizu_vip");
                                    routeRequest.withInt("origin", 7);
                                    routeRequest.withInt("origin_id", 0);
                                    routeRequest.navigate(mContext);
                                } else {
                                    signIn(2, dataList.get(currentPos).getSign_id());
                                }
                            }
                        });
                    }
                }
            }
        } else if (i == R.id.rl_content) {
            // Tapping the backdrop closes the screen.
            onBackPressed();
        }
    }

    /**
     * Sends the request with the day's sign_id; the two callbacks of the observer decide what
     * happens next.
     */
    private void signIn(int type, int sign_id){
        PayApi.signIn(type, sign_id)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<SignRespBean>(null, mCompositeDisposable) {
                    @Override
                    public void handleResult(SignRespBean data) {
                        Toast.makeText(mContext, "签到成功", Toast.LENGTH_SHORT).show();
                        signGifts.clear();
                        // The reward level here follows isMiZuVip(), not the rewardType tab the
                        // user chose.
                        if (!UserManager.getInstance(mContext).getUserInfo().isMiZuVip()){
                            // The null test sits in the loop condition, so a null reward list
                            // yields no gifts rather than an exception.
                            for (int i=0;dataList.get(currentPos).getReward_list().getLevel1Rewards() != null && i<dataList.get(currentPos).getReward_list().getLevel1Rewards().size();i++){
                                signGifts.add(new SignGiftInfo(dataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getIcon(),
                                        dataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getTitle(),
                                        dataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getNum()));
                            }
                        } else {
                            for (int i=0;dataList.get(currentPos).getReward_list().getLevel2Rewards() != null && i<dataList.get(currentPos).getReward_list().getLevel2Rewards().size();i++){
                                signGifts.add(new SignGiftInfo(dataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getIcon(),
                                        dataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getTitle(),
                                        dataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getNum()));
                            }
                        }
                        Intent intent = new Intent(ShowSignInGiftActivity.this, ShowGetGiftsActivity.class);
                        Bundle bundle = new Bundle();
                        // The list is passed as a Serializable extra under gift_datalist.
                        bundle.putSerializable("gift_datalist", (Serializable) signGifts);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // The result screen is started before this one closes via onBackPressed.
                        onBackPressed();
                    }

                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        // On failure only the server message is shown; no state changes, so the
                        // user can tap again.
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Rebuilds the gift row from currentGifts, one inflated item view per gift.
     */
    private void showGiftViews(){
        // The layout is cleared first, so with no gifts it is left empty.
        giftLayout.removeAllViews();
        if (currentGifts == null || currentGifts.size() <= 0) {
            return;
        }
        for (SignGiftInfo info : currentGifts){
            // Inflated with no parent, so the item takes the layout params that giftLayout.addView
            // assigns.
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.pay_item_dialog_sign_gift, null);
            TextView giftNameText = rootView.findViewById(R.id.tv_gift_name);
            TextView giftNumText = rootView.findViewById(R.id.tv_gift_num);
            ImageView giftImage = rootView.findViewById(R.id.iv_gift);
            giftNameText.setText(info.getGiftName());
            // Count is shown with an X prefix, e.g. num 3 shows as X3.
            giftNumText.setText("X"+info.getGiftNum());
            ImageLoader.load(mContext, info.getPicUrl(), giftImage);
            giftLayout.addView(rootView);
        }
    }
}
