/*
 * A popup for daily sign-in. Setup clears a live-sign setting, fills the VIP tip texts, wires the
 * close, VIP and claim buttons, and asks PayApi for sign info. showSignInfo fills a 4-column grid
 * of day cells and records the signId of the day with status 1. The claim button sends that signId
 * as a type-1 sign; the make-up dialog sends type 2 with the tapped day's sign_id. Tapping a cell
 * opens ShowTabSignInGiftActivity, and a result code of 1 from it closes this popup, as does any
 * successful sign request.
 */
package com.brasatro.pay.welfare.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.SettingsManager;
import com.basebizguotang.base.resource.ResourceManager;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brasatro.pay.R;
import com.brasatro.pay.api.PayApi;
import com.brasatro.pay.bean.SignGiftBean;
import com.brasatro.pay.bean.SignGiftInfo;
import com.brasatro.pay.bean.SignInfoBean;
import com.brasatro.pay.bean.SignRespBean;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.BaseNewRespBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class SignPopActivity extends YRBaseActivity {

    private TextView signInfoView,nextSignInfoView;
    private RecyclerView giftRecyclerView;
    private SignPopAdapter signGiftAdapter;
    /**
     * This list is cleared and refilled on every showSignInfo and handed to the adapter, so each
     * adapter position matches the same index in dayList.
     */
    private List<SignGiftBean> signGiftBeans = new ArrayList<>();
    private RetroactiveDialog retroactiveDialog;
    /**
     * This is replaced by the server's default_datalist. The child-click handler indexes it by
     * adapter position.
     */
    private List<SignInfoBean.DefaultDatalistBean> dayList = new ArrayList<>();
    /**
     * Holds the sign_id of the status-1 day from the latest data. It stays 0 until sign info with
     * such a day arrives.
     */
    private int signId;
    private List<Integer> weekdayStatusList = new ArrayList<>();
    /**
     * Rebuilt on every child click from the tapped day's reward tier.
     */
    private List<SignGiftInfo> giftInfos = new ArrayList<>();

    /**
     * type 1 signs today through the claim button, and type 2 is a make-up sign from the
     * retroactive dialog. Only code 200 counts as success: it toasts the server message, may route
     * to a live room, and then finishes.
     */
    private void requestSign(final int type, int signId) {
        showLoadingView();
        PayApi.signIn(type, signId)
                .subscribe(new Observer<BaseNewRespBean<SignRespBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseNewRespBean<SignRespBean> value) {
                        hideLoadingView();
                        if (value != null && value.getCode() == 200) {
                            toastMessage(value.getMessage());
                            SignRespBean data = value.getData();
                            if (data != null && data.getRecommend_info() != null) {
                                // When the server recommends a live room, the app opens it by its
                                // record_id and asks for a floating window.
                                RouteRequest request = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/live_room");
                                request.withValue("record_id", data.getRecommend_info().getRecord_id());
                                request.withValue("need_open_float_window", true);
                                request.navigate(mContext);
                            }
                            // The popup closes after success whether or not routing happened.
                            finish();
                        } else {
                            // On failure the popup stays open. A null response falls back to the
                            // generic failure text "签到失败" (sign-in failed).
                            if(value!=null) {
                                toastMessage(value.getMessage());
                            }else {
                                toastMessage("签到失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The loading view is hidden on error as well as in onNext, so it does not
                        // stay on screen.
                        toastMessage("签到失败");
                        hideLoadingView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected BasePresenter initPresenter() {
        // There is no presenter; the activity calls PayApi itself.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_sign_pop;
    }

    protected void initEventAndData(Bundle savedInstanceState) {
        // The live-sign setting is reset to 0 as soon as the popup sets up.
        SettingsManager.getInstance().getSettings().setOpenLiveSign(0);
        TextView tipsView =  findViewById(R.id.tv_tips);
        TextView tip01View =  findViewById(R.id.tv_tip01);
        // The text reads roughly "open <VIP name> to claim <reward name> and more when signing
        // daily", using the configurable names.
        tip01View.setText("开通"+ResourceManager.getInstance().getVipName()+"，每日签到可领取"+ResourceManager.getInstance().getRewardName()+"等更多奖励哦");
        tipsView.setText("我要去了解"+ResourceManager.getInstance().getVipName());
        findViewById(R.id.iv_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.ll_btn_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.getInstance()
                        .build("guotangapp://com.guotang.nblive/pay/be_mizu_vip")
                        .navigate(mContext);
            }
        });
        findViewById(R.id.iv_btn_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reads signId when tapped, so a tap before sign info arrives sends 0.
                requestSign(1,signId);
            }
        });
        signInfoView = findViewById(R.id.tv_sign_info);
        nextSignInfoView = findViewById(R.id.tv_next_sign_info);
        giftRecyclerView = findViewById(R.id.rv_sign_gift);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        signGiftAdapter = new SignPopAdapter();
        giftRecyclerView.setLayoutManager(gridLayoutManager);
        giftRecyclerView.setAdapter(signGiftAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 4 columns, cells 0–3 fill the first row and cells 4–6 fill the second as 1
                // + 1 + 2 = 4 spans, so the seventh cell is double width.
                if(position==6){
                    return 2;
                }else {
                    return 1;
                }
            }
        });
        /*
          RecyclerView点击事件
         */
        signGiftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SignGiftBean signGiftBean = signGiftAdapter.getItem(position);
                // getItem gives null for a position outside the data, so the tap is ignored.
                if(signGiftBean == null){
                    return;
                }
                Intent intent = new Intent(mContext, ShowTabSignInGiftActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("current_pos", position);
                // The casts require both lists to be Serializable at runtime, or putSerializable
                // throws ClassCastException.
                bundle.putSerializable("default_datalist", (Serializable) dayList);
                bundle.putSerializable("weekday_status_list", (Serializable) weekdayStatusList);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent,1);
            }
        });
        signGiftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view,final int position) {
                int id = view.getId();
                List<SignInfoBean.DefaultDatalistBean.RewardListBean.Level1RewardBean> reward_list;
                giftInfos.clear();
                // VIP users get the tapped day's level-2 rewards and others get level 1. A null
                // reward list adds nothing.
                if(UserManager.getInstance(mContext).getUserInfo().isMiZuVip()){
                    reward_list = dayList.get(position).getReward_list().getLevel2Rewards();
                }else {
                    reward_list = dayList.get(position).getReward_list().getLevel1Rewards();
                }
                for (int i = 0; reward_list != null && i < reward_list.size(); i++) {
                    giftInfos.add(new SignGiftInfo(reward_list.get(i).getIcon(), reward_list.get(i).getTitle(), reward_list.get(i).getNum()));
                }

                // Only clicks on the tv_week child open the make-up dialog; other child clicks
                // just rebuild giftInfos.
                if(id==R.id.tv_week) {
                    // The dialog is created once and reused.
                    if(retroactiveDialog ==null){
                        retroactiveDialog = new RetroactiveDialog(mContext);
                    }
                    // Listeners are set after show() because the dialog's layout is inflated in
                    // its onCreate, which runs during show. Setting them on each show also
                    // captures the current position.
                    if(!retroactiveDialog.isShowing()){
                        retroactiveDialog.show();
                        retroactiveDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retroactiveDialog.dismiss();
                            }
                        });
                        retroactiveDialog.findViewById(R.id.btn_retroactive).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                retroactiveDialog.dismiss();
                                // Non-VIP users are sent to the VIP page instead of making up the
                                // sign.
                                if (!UserManager.getInstance(mContext).getUserInfo().isMiZuVip()) {
                                    RouteRequest request = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/be_mizu_vip");
                                    request.withValue("origin", 7);
                                    request.withValue("origin_id", 0);
                                    request.navigate(mContext);
                                    return;
                                 }
                                // A make-up sign targets the tapped day, not the stored signId.
                                requestSign(2, dayList.get(position).getSign_id());
                            }
                        });
                    }
                }
            }
        });
        PayApi.getSignInfo()
                .subscribe(new Observer<BaseNewRespBean<SignInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(BaseNewRespBean<SignInfoBean> value) {
                        // Only code 200 fills the grid; other codes and errors leave it empty.
                        if (value.getCode() == 200) {
                            showSignInfo(value.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Null data is ignored and the grid keeps what it showed before.
     */
    public void showSignInfo(SignInfoBean data) {
        if (data == null) {
            return;
        }
        signGiftBeans.clear();
        signInfoView.setText(data.getBig_title());
        nextSignInfoView.setText(data.getSub_title());
        weekdayStatusList = data.getSign_list();
        for (int k = 0; k < data.getDefault_datalist().size(); k++) {
            SignInfoBean.DefaultDatalistBean defaultDatalistBean = data.getDefault_datalist().get(k);
            // If several days have status 1, the last one wins.
            if (defaultDatalistBean.getStatus() == 1) {
                signId = defaultDatalistBean.getSign_id();
            }
            signGiftBeans.add(new SignGiftBean(defaultDatalistBean.getTitle(), defaultDatalistBean.getStatus(), true));
        }
        signGiftAdapter.setNewData(signGiftBeans);
        // dayList and the adapter data both come from default_datalist, so their indices match.
        dayList = data.getDefault_datalist();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from the gift screen closes this popup too.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }
}
