/*
 * Shows today's recharged amount and the recharge task list, loads both from TaskApi, and lets the
 * user claim rewards for tasks with status 1. A load runs on resume only while needLoad is set. It
 * starts true and is set again when the recharge button opens the recharge page, so coming back
 * refreshes the data. A successful claim shows a toast and reloads the whole list.
 */
package com.brasatro.pay.welfare.rechargereward;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brasatro.pay.PayRouter;
import com.brasatro.pay.R;
import com.brasatro.pay.api.PayApi;
import com.brasatro.pay.api.TaskApi;
import com.brasatro.pay.bean.RechargeInfoRespBean;
import com.brasatro.pay.bean.RechargeTask;
import com.albenix.usermanager.constant.RechargeOrigin;

import java.util.ArrayList;
import java.util.List;

/**
 * des:每日充值任务详情
 */
public class RechargeTaskFragment extends BaseMvpFragment {

    private TextView userMoneyText;
    private ImageView rechargeButton;
    private RecyclerView taskList;
    private RechargeTaskAdapter taskAdapter;
    /**
     * Handed to the adapter in initEventAndData; showRechargeInfo refills it in place rather than
     * replacing it.
     */
    private List<RechargeTask> tasks = new ArrayList<>();
    private boolean needLoad = true;

    protected int getLayoutId() {
        return R.layout.pay_fragment_recharge_task_info;
    }

    /**
     * Needs initEventAndData to have run, since taskAdapter and userMoneyText are set there. The
     * list is refilled before setUserMoney, whose notifyDataSetChanged then redraws the rows with
     * both the new tasks and the new amount.
     */
    public void showRechargeInfo(RechargeInfoRespBean respBean) {
        tasks.clear();
        tasks.addAll(respBean.getList());
        taskAdapter.setUserMoney(respBean.getUser_money());
        userMoneyText.setText("今日已充值：" + respBean.getUser_money());
    }

    protected void initEventAndData(Bundle savedInstanceState) {
        taskList = mContentView.findViewById(R.id.rv_task_list);
        userMoneyText = mContentView.findViewById(R.id.tv_user_recharge_money);
        rechargeButton = mContentView.findViewById(R.id.iv_goto_recharge_page);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        taskAdapter = new RechargeTaskAdapter(tasks);
        taskList.setLayoutManager(linearLayoutManager);
        taskList.setAdapter(taskAdapter);
        taskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_record_status) {
                    // Only claimable tasks (status 1) send a claim; taps on status 2 or 3 rows do
                    // nothing.
                    if (taskAdapter.getItem(position).getGet_status() == 1) {
                        receiveTaskReward(taskAdapter.getItem(position).getId());
                    }
                }
            }
        });
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving so the next onResume reloads the amount and task statuses.
                needLoad = true;
                PayRouter.openRechargePage(mActivity, RechargeOrigin.ORIGIN_BY_USERINFO.getType(), 0);
            }
        });
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter: requests go straight through TaskApi in loadData and receiveTaskReward.
        return null;
    }

    @Override
    public String getTitle() {
        return "每日充值";
    }


    @SuppressLint("CheckResult")
    public void loadData() {
        TaskApi.getRechargeInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<RechargeInfoRespBean>(null, mCompositeDisposable) {
                    @Override
                    public void handleResult(RechargeInfoRespBean result) {
                        showRechargeInfo(result);
                    }

                    // Failures leave the current list and amount unchanged, because this
                    // handleException does nothing.
                    public void handleException(Throwable throwable, String code, String message) {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needLoad) {
            loadData();
            // Cleared after the request starts, so further resumes do not reload until needLoad is
            // set again.
            needLoad = false;
        }
    }

    @SuppressLint("CheckResult")
    public void receiveTaskReward(String id) {
        TaskApi.claimRechargeReward(id)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<RechargeInfoRespBean>(null, mCompositeDisposable) {
                    @Override
                    public void handleResult(RechargeInfoRespBean result) {
                        toastMessage("领取成功");
                        // Reloads after a successful claim so the claimed task's status and the
                        // rest of the list are fetched again.
                        loadData();
                    }

                    public void handleException(Throwable throwable, String code, String message) {

                    }
                });
    }
}
