/*
 * Shows the user's wealth level, the progress toward the next level and the level reward cards,
 * and lets the user claim a card's reward. initEventAndData first binds the views and wires three
 * lists: a horizontal row of card-name tabs, a three-column reward grid and a card gallery.
 * loadData then fetches GetUserLevelInfoRespBean, and showUserLevelInfo fills all three lists from
 * its card_list. The adapters hold this fragment's own lists, so each refresh clears and refills
 * those lists in place and then notifies the adapters. Claiming a card calls receiveReward, which
 * reloads the whole screen on success.
 */
package com.brasatro.pay.welfare.levelwelfare;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brasatro.pay.R;
import com.brasatro.pay.api.PayApi;
import com.brasatro.pay.api.TaskApi;
import com.brasatro.pay.bean.GetUserLevelInfoRespBean;
import com.brasatro.pay.bean.LevelCardBean;
import com.uikitguotang.uikit.banner.GalleryRecyclerView;
import com.uikitguotang.uikit.shapeview.YRCircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LevelWelfareFragment extends BaseMvpFragment {

    private YRCircleImageView headView;
    private TextView nameView;
    private TextView gradeView;
    private ProgressBar expProgressBar;
    private RecyclerView cardTabRecycler;
    private RecyclerView cardInfoRecycler;
    private TextView currentLevelView;
    private TextView nextLevelView;
    private RelativeLayout levelLayout;

    /**
     * These lists are given to the adapters in initView and are only mutated, never reassigned, so
     * the adapters keep showing their current contents.
     */
    private List<String> cardNames = new ArrayList<>();
    /**
     * Holds the rewards of the card selected in the tab row and is replaced whenever the selection
     * changes.
     */
    private List<LevelCardBean.RewardListEntity> rewardItems = new ArrayList<>();
    private List<LevelCardBean> cardList = new ArrayList<>();
    private LevelTabAdapter cardTabAdapter;
    private LevelRewardAdapter rewardAdapter;
    private GalleryRecyclerView cardGallery;
    private LevelCardAdapter cardGalleryAdapter;
    /**
     * The last loaded response, which the tab click listener reads. It is null until loadData
     * first succeeds.
     */
    private GetUserLevelInfoRespBean userLevelInfo;
    private TextView nowExpView;
    private View nowExpBar;
    private View lessNumberView;
    private TextView remarksView;

    private void initView() {
        headView = mContentView.findViewById(R.id.civ_head);
        nameView = mContentView.findViewById(R.id.tv_name);
        gradeView = mContentView.findViewById(R.id.tv_user_grade);
        cardTabRecycler = mContentView.findViewById(R.id.rl_level_card_tab);
        cardInfoRecycler = mContentView.findViewById(R.id.rl_level_card_info);
        currentLevelView = mContentView.findViewById(R.id.tv_current_level);
        nextLevelView = mContentView.findViewById(R.id.tv_next_level);
        cardGallery = mContentView.findViewById(R.id.rv_list);
        remarksView = mContentView.findViewById(R.id.tv_card_level_remarks);
        levelLayout = mContentView.findViewById(R.id.rl_level);
        nowExpView = mContentView.findViewById(R.id.tv_now_exp);
        nowExpBar = mContentView.findViewById(R.id.view_now_number);
        lessNumberView = mContentView.findViewById(R.id.view_less_number);

        cardTabAdapter = new LevelTabAdapter(cardNames);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardTabRecycler.setLayoutManager(llm);
        cardTabRecycler.setAdapter(cardTabAdapter);
        cardTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tab position maps straight into card_list because cardNames was built from
                // card_list in the same order. The tap swaps the reward grid to that card's
                // rewards and rewrites the remark. For a card with level 10 and name X, the remark
                // reads 财富等级达到10级领取X.
                cardTabAdapter.setSelectedPosition(position);
                rewardItems.clear();
                rewardItems.addAll(userLevelInfo.getCard_list().get(position).getReward_list());
                rewardAdapter.notifyDataSetChanged();

                LevelCardBean levelCardBean = userLevelInfo.getCard_list().get(position);
                remarksView.setText("财富等级达到" + levelCardBean.getLevel() + "级领取" + levelCardBean.getName());
            }
        });

        rewardAdapter = new LevelRewardAdapter(rewardItems, this);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
        cardInfoRecycler.setLayoutManager(glm);
        cardInfoRecycler.setAdapter(rewardAdapter);
        rewardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog's window has its decor padding removed and is sized to full width
                // with content height before it is shown.
                Dialog dialog = new GiftDetailDialog(mActivity, rewardAdapter.getItem(position));
                Window window = dialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                dialog.show();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardGallery.setLayoutManager(manager);
        cardGalleryAdapter = new LevelCardAdapter(cardList);
        cardGallery.setAdapter(cardGalleryAdapter);
        cardGallery.setSpeed(5000)
                .setPageParams(-15, 40)
                .setFactor(0.15f)
                .setMode(0);
        cardGalleryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LevelCardBean item = cardGalleryAdapter.getItem(position);
                // A get_status of 1 claims this card's reward by id, and 2 opens the recharge
                // page. Any other status does nothing.
                if (item.getGet_status() == 1) {
                    receiveReward(item.getId());
                } else if (item.getGet_status() == 2) {
                    com.brasatro.pay.PayRouter.openRechargePage(mActivity, 0, 0);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_fragment_level_welfare_info;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // The views and adapters must exist before the request starts, because showUserLevelInfo
        // writes to them.
        initView();
        loadData();
    }

    @Override
    public String getTitle() {
        return "等级福利";
    }

    @Override
    protected com.basebizguotang.base.mvp.BasePresenter initPresenter() {
        return null;
    }

    @SuppressLint("CheckResult")
    public void loadData() {
        // The loading view is hidden in both the success and the failure callback. On failure, the
        // message from the observer is shown as a toast.
        showLoadingView();
        TaskApi.getUserLevelInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<GetUserLevelInfoRespBean>(null,
                        mCompositeDisposable) {
                    @Override
                    public void handleResult(GetUserLevelInfoRespBean respBean) {
                        hideLoadingView();
                        showUserLevelInfo(respBean);
                    }

                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        hideLoadingView();
                        toastMessage(msg);
                    }
                });

    }

    @SuppressLint("CheckResult")
    public void receiveReward(String id) {
        showLoadingView();
        // The returned card list is not used. On success the screen is fetched again through
        // loadData, so the gallery shows each card's new status.
        TaskApi.claimLevelReward(id)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<List<LevelCardBean>>(null,
                        mCompositeDisposable) {
                    @Override
                    public void handleResult(List<LevelCardBean> respBean) {
                        hideLoadingView();
                        toastMessage("领取成功，可到我的-我的背包中查看");
                        loadData();
                    }

                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        hideLoadingView();
                        toastMessage(msg);
                    }
                });
    }


    /**
     * Expects card_list to be non-empty and first_key to be a valid index into it. first_key picks
     * the card that the gallery, the tab row, the reward grid and the remark text start on.
     */
    public void showUserLevelInfo(GetUserLevelInfoRespBean respBean) {
        cardNames.clear();
        rewardItems.clear();
        cardList.clear();
        for (LevelCardBean levelCardBean : respBean.getCard_list()) {
            cardNames.add(levelCardBean.getName());
        }
        userLevelInfo = respBean;
        rewardItems.addAll(respBean.getCard_list().get(0).getReward_list());
        cardList.addAll(respBean.getCard_list());
        cardGallery.selectPosition(userLevelInfo.getFirst_key());
        cardGalleryAdapter.notifyDataSetChanged();
        rewardAdapter.notifyDataSetChanged();
        cardTabAdapter.setSelectedPosition(respBean.getFirst_key());
        rewardItems.clear();
        rewardItems.addAll(userLevelInfo.getCard_list().get(respBean.getFirst_key()).getReward_list());
        rewardAdapter.notifyDataSetChanged();
        LevelCardBean levelCardBean = userLevelInfo.getCard_list().get(respBean.getFirst_key());
        remarksView.setText("财富等级达到" + levelCardBean.getLevel() + "级领取" + levelCardBean.getName());
        com.prirelia.tool.ImageLoader.load(this,
                respBean.getAvatar(), headView);
        nameView.setText(respBean.getNickname());
        gradeView.setText(respBean.getUser_grade() + "");

        // depleteExp is the experience still needed to level up. With user_level_exp 1000 and
        // user_current_exp 300 it is 700, and the label reads Lv.N+1(升级还需700财富值), where N is the
        // current grade.
        int depleteExp = respBean.getUser_level_exp() - respBean.getUser_current_exp();
        currentLevelView.setText("Lv." + respBean.getUser_grade());
        int nextGrade = respBean.getUser_grade();
        nextLevelView.setText("Lv." + (nextGrade + 1) + "(升级还需" + depleteExp + "财富值)");
        levelLayout.setBackgroundResource(com.uikitguotang.uikit.level.LevelUtils.getLevelBackground(respBean.getUser_grade(), false));
        // This view is looked up here rather than in initView. The bar's maximum is the level's
        // total experience and its progress is the current experience, so 300 of 1000 fills 30%.
        expProgressBar = mContentView.findViewById(R.id.progress_bar_exp);
        expProgressBar.setMax(respBean.getUser_level_exp());
        expProgressBar.setProgress(respBean.getUser_current_exp());
        // The two bar views get zero width and share their row by layout weight: current
        // experience against remaining experience. Values of 300 and 700 give them 30% and 70% of
        // the width.
        LinearLayout.LayoutParams nowExpBarPar = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                respBean.getUser_current_exp());
        nowExpBar.setLayoutParams(nowExpBarPar);

        LinearLayout.LayoutParams lessNumberPar = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                depleteExp);
        lessNumberView.setLayoutParams(lessNumberPar);
        nowExpView.setText(respBean.getUser_current_exp() + "");
    }
}
