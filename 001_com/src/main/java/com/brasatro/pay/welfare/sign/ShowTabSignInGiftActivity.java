/*
 * Shows one day's sign-in rewards from a week of sign-in data and lets the user move between days,
 * switch between the regular and clan reward tiers, and sign in. The day list, the index of the
 * day being viewed and the per-day status codes come from the intent extras, or from saved state
 * after recreation. Every navigation or tab change refreshes the shared `currentPos` and
 * `signType`, then rebuilds the weekday grid, the gift views, the sign button and the progress bar
 * from them. Signing in calls `PayApi.signIn`; on success the activity sets result 1 and finishes.
 */
package com.brasatro.pay.welfare.sign;

import android.graphics.Color;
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

public class ShowTabSignInGiftActivity extends YRBaseActivity implements View.OnClickListener{

    /**
     * One entry per day, indexed by `currentPos`. Each entry supplies both reward tiers and the
     * `sign_id` sent when signing in.
     */
    private List<SignInfoBean.DefaultDatalistBean> signDataList = new ArrayList<>();

    /**
     * Index of the day on screen. It selects the entry in both `signDataList` and
     * `weekStatusList`, so it must stay within both lists.
     */
    private int currentPos;

    WeekdayAdapter weekdayAdapter;
    /**
     * Rebuilt from `weekStatusList` whenever the viewed day changes, so every item knows which day
     * is selected.
     */
    List<WeekdayBean> weekdayList = new ArrayList<>();

    SignGiftInfoAdapter giftAdapter;
    /**
     * The same list instance is cleared and refilled by `loadGiftList`, and `showGifts` then turns
     * it into views.
     */
    private List<SignGiftInfo> giftList = new ArrayList<>();

    /**
     * One status code per day, using the codes listed above `updateSignButton`. Its size sets how
     * far forward navigation can go when the screen opens.
     */
    private List<Integer> weekStatusList = new ArrayList<>();

    private ImageView subtractButton, addButton;
    RelativeLayout contentLayout;

    private WarpLinearLayout giftContainer;

    private ProgressBar progressBar;

    private RadioButton userRadioButton, vipRadioButton;

    // 1: regular rewards, 2: clan (VIP) rewards
    public int signType = 1;

    private Button signStatusButton;

    private RecyclerView weekRecyclerView;

    protected int getLayoutId() {
        return R.layout.pay_activity_show_sign_in_gift;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is used; all loading and the sign-in request are done in this activity.
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the intent extra keys, so `initEventAndData` reads saved state the same
        // way it reads extras.
        outState.putSerializable("default_datalist", (Serializable) signDataList);
        // The int is boxed and stored as a Serializable, which is why it is read back with
        // `getSerializable` and a cast.
        outState.putSerializable("current_pos", currentPos);
        outState.putSerializable("weekday_status_list", (Serializable) weekStatusList);
    }

    protected void initEventAndData(Bundle savedInstanceState) {
        // The extras are read first and must contain both lists; they are unpacked without null
        // checks.
        Bundle bundle = getIntent().getExtras();

        signDataList = (List<SignInfoBean.DefaultDatalistBean>) bundle.getSerializable("default_datalist");
        currentPos = bundle.getInt("current_pos",0);
        weekStatusList = (List<Integer>) bundle.getSerializable("weekday_status_list");

        // After recreation, the saved values replace the extras. This keeps the day the user had
        // moved to instead of the day passed in at launch.
        if(savedInstanceState != null ){
            signDataList = (List<SignInfoBean.DefaultDatalistBean>) savedInstanceState.getSerializable("default_datalist");
            currentPos =(int) savedInstanceState.getSerializable("current_pos");
            weekStatusList = (List<Integer>) savedInstanceState.getSerializable("weekday_status_list");
       }

        subtractButton = (ImageView) findViewById(R.id.iv_subtract);
        subtractButton.setOnClickListener(this);

        addButton = (ImageView) findViewById(R.id.iv_add);
        addButton.setOnClickListener(this);

        contentLayout = (RelativeLayout)  findViewById(R.id.rl_content);
        contentLayout.setOnClickListener(this);


        giftContainer =(WarpLinearLayout)  findViewById(R.id.wll_gift);

        progressBar = (ProgressBar)  findViewById(R.id.progress_bar_week);
        // The bar spans 800 units, or 100 per position. For example, `currentPos` 2 gives 2*100+90
        // = 290, which fills the bar to just short of the third mark.
        progressBar.setMax(800);
        // The bar is filled to 800 only when the viewed day is the last entry and has status 3
        // (signed). Otherwise it uses the 100-per-day formula.
        if(weekStatusList.size() == currentPos + 1 && weekStatusList.get(currentPos) == 3){
            progressBar.setProgress(800);
        }else{
            progressBar.setProgress(currentPos * 100 + 90);
        }


        weekRecyclerView =(RecyclerView) findViewById(R.id.rv_week);
        for(int i = 0; i < weekStatusList.size(); i++){
            // Each bean receives its own status and the selected index, so the adapter can style
            // the current day differently.
            weekdayList.add(new WeekdayBean(weekStatusList.get(i),currentPos));
        }
        weekdayAdapter = new WeekdayAdapter();
        weekdayAdapter.setNewData(weekdayList);
        // Eight columns, so a week of entries fits on a single row.
        weekRecyclerView.setLayoutManager(new GridLayoutManager(mContext,8));
        weekRecyclerView.setAdapter(weekdayAdapter);



        giftAdapter = new SignGiftInfoAdapter();
        giftAdapter.setNewData(giftList);

        userRadioButton = (RadioButton) findViewById(R.id.rg_user);
        userRadioButton.setOnClickListener(this);

        vipRadioButton = (RadioButton) findViewById(R.id.rg_vip);
        vipRadioButton.setText(ResourceManager.getInstance().getString(R.string.pay_clan_sign_in));
        vipRadioButton.setOnClickListener(this);

        // The starting tab depends on membership: members open on the clan tier (`signType` 2) and
        // other users on the regular tier. Both branches load the gifts for the chosen tier.
        if(UserManager.getInstance(mContext).getUserInfo().isMiZuVip()) {
            signType = 2;
            vipRadioButton.setChecked(true);
            userRadioButton.setChecked(false);
            loadGiftList();
        }else{
            signType = 1;
            userRadioButton.setChecked(true);
            vipRadioButton.setChecked(false);
            loadGiftList();
        }

        signStatusButton = (Button) findViewById(R.id.btn_sign_status);
        signStatusButton.setOnClickListener(this);
        // This runs after `signType` is set, because the button text depends on both the day
        // status and the tier.
        updateSignButton();

        // The arrows are hidden at either end so that `onClick` cannot move `currentPos` out of
        // range.
        if(currentPos == 0){
            subtractButton.setVisibility(View.INVISIBLE);
        }
        if(currentPos + 1 == weekStatusList.size()){
            addButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies the selected day's reward items for the current tier (level 1 for regular, level 2
     * for clan) into `giftList` as icon, title and count, then redraws them.
     */
    private void loadGiftList(){

        giftList.clear();

        if(signType == 1){
            // If the tier has no reward list, `giftList` stays empty and `showGifts` clears the
            // container.
            if(signDataList.get(currentPos).getReward_list().getLevel1Rewards() != null) {
                for (int i = 0; i < signDataList.get(currentPos).getReward_list().getLevel1Rewards().size(); i++) {
                    giftList.add(new SignGiftInfo(signDataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getIcon(), signDataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getTitle(), signDataList.get(currentPos).getReward_list().getLevel1Rewards().get(i).getNum()));
                }
            }
        }else{
            if(signDataList.get(currentPos).getReward_list().getLevel2Rewards() != null) {
                for (int i = 0; i < signDataList.get(currentPos).getReward_list().getLevel2Rewards().size(); i++) {
                    giftList.add(new SignGiftInfo(signDataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getIcon(), signDataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getTitle(), signDataList.get(currentPos).getReward_list().getLevel2Rewards().get(i).getNum()));
                }
            }
        }

        showGifts();
    }

    /**
     * Rebuilds the whole grid with a new adapter and layout manager rather than updating the
     * existing adapter, so the selected-day marker always matches `currentPos`.
     */
    private void updateWeekdays(){

        weekdayList.clear();
        for(int i = 0; i < weekStatusList.size(); i++){
            weekdayList.add(new WeekdayBean(weekStatusList.get(i),currentPos));
        }
        weekdayAdapter = new WeekdayAdapter();
        weekdayAdapter.setNewData(weekdayList);
        weekRecyclerView.setLayoutManager(new GridLayoutManager(mContext,8));
        weekRecyclerView.setAdapter(weekdayAdapter);

    }

    // Day status: 0 not signable, 1 can sign, 2 can sign retroactively, 3 already signed
    private void updateSignButton() {
            // The status of the viewed day sets the button background and text. Statuses 1 and 2
            // get the highlighted background; 0 and 3 get the plain one.
            switch (weekStatusList.get(currentPos)){
                case 0:
                    signStatusButton.setBackgroundResource(R.drawable.pay_rect_corner_20_db);
                    signStatusButton.setTextColor(Color.WHITE);
                    signStatusButton.setText("签到");
                    break;
                case 1:
                    signStatusButton.setBackgroundResource(R.drawable.pay_immediately_sign_in_bg);
                    signStatusButton.setTextColor(Color.WHITE);
                    signStatusButton.setText("立即签到");
                    break;
                case 2:
                    signStatusButton.setBackgroundResource(R.drawable.pay_immediately_sign_in_bg);
                    signStatusButton.setTextColor(Color.WHITE);
                    signStatusButton.setText("立即补签");
                    break;
                case 3:
                    signStatusButton.setBackgroundResource(R.drawable.pay_rect_corner_20_db);
                    signStatusButton.setTextColor(Color.WHITE);
                    signStatusButton.setText("已签到");
                default:
                    break;
            }

        // A non-member on the clan tab sees a prompt to become a member, whatever the day's
        // status. `onClick` checks the same condition to decide between navigating and signing in.
        if(!UserManager.getInstance(mContext).getUserInfo().isMiZuVip()&&signType == 2){

            signStatusButton.setBackgroundResource(R.drawable.pay_immediately_sign_in_bg);
            signStatusButton.setTextColor(Color.WHITE);
            signStatusButton.setText("开通"+ ResourceManager.getInstance().getVipName() +"获得更多福利");
        }
    }

    /**
     * Created on first use and kept for reuse on later retroactive sign-in taps.
     */
    private RetroactiveDialog retroactiveDialog;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_subtract) {
            // There is no lower-bound check here; this relies on the arrow being invisible at
            // index 0.
            currentPos--;
            if(currentPos <= 0){
                subtractButton.setVisibility(View.INVISIBLE);
            }
            // The weekdays, button, gifts and progress bar are all recomputed from the new
            // `currentPos`. The add arrow is shown again because a day now exists after the
            // current one.
            updateWeekdays();
            updateSignButton();
            loadGiftList();
            addButton.setVisibility(View.VISIBLE);
            if(weekStatusList.size() == currentPos + 1 && weekStatusList.get(currentPos) == 3){
                progressBar.setProgress(800);
            }else{
                progressBar.setProgress(currentPos * 100 + 90);
            }
        } else if (id == R.id.iv_add) {
            currentPos++;
            // The add arrow is hidden once the index reaches 6, the seventh entry.
            if(currentPos >= 6){
                addButton.setVisibility(View.INVISIBLE);
            }
            updateWeekdays();
            loadGiftList();
            updateSignButton();
            subtractButton.setVisibility(View.VISIBLE);
            if(weekStatusList.size() == currentPos + 1 && weekStatusList.get(currentPos) == 3){
                progressBar.setProgress(800);
            }else{
                progressBar.setProgress(currentPos * 100 + 90);
            }
        } else if (id == R.id.rg_user) {
            // Switching tiers changes only the rewards and the button; the day and the progress
            // bar stay as they are.
            signType = 1;
            loadGiftList();
            updateSignButton();
        } else if (id == R.id.rg_vip) {
            signType = 2;
            loadGiftList();
            updateSignButton();
        } else if (id == R.id.btn_sign_status) {
            // Non-members on the clan tab are routed to the membership page with origin 7 instead
            // of signing in.
            if(!UserManager.getInstance(mContext).getUserInfo().isMiZuVip()&&signType == 2) {
                RouteRequest request = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/be_mizu_vip");
                request.put("origin", 7);
                request.put("origin_id", 0);
                request.navigate(mContext);
            }else {
                // Status 1 signs in directly with type 1. Status 2 opens the retroactive dialog.
                // Statuses 0 and 3 do nothing.
                switch (weekStatusList.get(currentPos)){
                    case 1:
                        signIn(1,signDataList.get(currentPos).getSign_id());
                        break;
                    case 2:
                        if (retroactiveDialog == null) {
                            retroactiveDialog = new RetroactiveDialog(mContext);
                        }
                        // A second tap while the dialog is already open returns early, so the
                        // listeners below are not bound again.
                        if (!retroactiveDialog.isShowing()) {
                            retroactiveDialog.show();
                        } else {
                            return;
                        }
                        // Both buttons are bound again each time the dialog is shown. Their
                        // handlers read `currentPos` when tapped, so they act on the day shown at
                        // that moment.
                        retroactiveDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retroactiveDialog.dismiss();
                            }
                        });
                        retroactiveDialog.findViewById(R.id.btn_retroactive).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retroactiveDialog.dismiss();
                                // Membership is checked again when the user confirms. Members sign
                                // in with type 2 (retroactive); others are sent to the membership
                                // page instead.
                                if(!UserManager.getInstance(mContext).getUserInfo().isMiZuVip()) {
                                    RouteRequest request = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/be_mizu_vip");
                                    request.put("origin", 7);
                                    request.put("origin_id", 0);
                                    request.navigate(mContext);
                                }else{
                                    signIn(2,signDataList.get(currentPos).getSign_id());
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }

            }
        } else if (id == R.id.rl_content) {
            onBackPressed();
        }
    }

    /**
     * Sends the sign-in request with the given type (1 for normal, 2 for retroactive) and the
     * day's sign ID. The result is delivered through `RxSchedulers`, and the subscription is
     * tracked in `mCompositeDisposable`.
     */
    private void signIn(int signTimer, int signId){

        PayApi.signIn(signTimer,signId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new BaseObserver<SignRespBean>(null, mCompositeDisposable) {
                            @Override
                            public void handleResult(SignRespBean bean) {

                                // On success, a toast is shown; if the response recommends a room,
                                // the app opens that live room with its floating window. Result
                                // code 1 then tells the caller to refresh, and the activity
                                // closes.
                                toastMessage("签到成功，奖励已发放背包");
                                if(bean != null&&bean.getRecommend_info() != null){
                                    RouteRequest request = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/live_room");
                                    request.put("record_id", bean.getRecommend_info().getRecord_id());
                                    request.put("need_open_float_window", true);
                                    request.navigate(mContext);
                                }
                                setResult(1);
                                finish();
                            }

                            // On failure, the server's error message is shown and the activity
                            // stays open with its state unchanged.
                            public void handleException(Throwable throwable, String code, String errorMsg) {
                                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                );
    }

    /**
     * Renders `giftList` into the wrapping container, one inflated item per gift showing its name,
     * count and icon.
     */
    private void showGifts() {
        // Earlier gift views are always removed, so an empty list leaves the container empty.
        giftContainer.removeAllViews();
        if (giftList != null && giftList.size() > 0) {
            for (SignGiftInfo gift : giftList) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.pay_item_dialog_sign_gift, null);
                TextView tvName = itemView.findViewById(R.id.tv_gift_name);
                TextView tvNum = itemView.findViewById(R.id.tv_gift_num);
                ImageView ivIcon = itemView.findViewById(R.id.iv_gift);

                tvName.setText(gift.getGiftName());
                // The count is shown with an "X" prefix, so a gift count of 3 appears as "X3".
                tvNum.setText("X" + gift.getGiftNum());
                // The icon is loaded from the gift's picture URL by `ImageLoader`.
                ImageLoader.load(mContext, gift.getPicUrl(), ivIcon);

                giftContainer.addView(itemView);
            }
        }
    }
}
