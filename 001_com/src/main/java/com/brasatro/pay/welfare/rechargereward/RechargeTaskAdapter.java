/*
 * Binds daily recharge task rows, each with its name, a nested horizontal list of its rewards, and
 * a status button. Status 1 gets the claim style. Status 3 and every status-2 row after the first
 * get gray styling. The first status-2 row in the data shows how much more must be recharged, from
 * the task's money minus the amount given to setUserMoney.
 */
package com.brasatro.pay.welfare.rechargereward;

import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.RechargeTask;

import java.util.List;

public class RechargeTaskAdapter extends BaseQuickAdapter<RechargeTask, BaseViewHolder> {
    /**
     * Today's recharged amount from setUserMoney; it is 0 until that call, so before then the
     * remaining amount equals the full task money.
     */
    private float rechargedAmount = 0;
    /**
     * True while binding the first status-2 row in the data. Only that first row shows the
     * remaining amount; later ones show a plain waiting label.
     */
    private boolean firstUnclaimed = true;


    public RechargeTaskAdapter(List<RechargeTask> data) {
        super(R.layout.pay_item_recharge_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeTask item) {
        // The flag is worked out from the data, so the first status-2 row is picked whatever the
        // bind order.
        firstUnclaimed = true;
        // Compares identity with the first status-2 task. If no task has status 2, the flag stays
        // true, but it is only read in the status-2 branch.
        for (RechargeTask task : getData()) {
            if (task.getGet_status() == 2) {
                firstUnclaimed = task == item;
                break;
            }
        }
        // A new gift adapter and layout manager are built on every bind, replacing whatever the
        // recycled row held.
        RechargeGiftAdapter giftAdapter = new RechargeGiftAdapter(item.getReward_list());
        RecyclerView giftList = helper.getView(R.id.rv_task_gift_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        giftList.setLayoutManager(linearLayoutManager);
        giftList.setAdapter(giftAdapter);

        helper.setText(R.id.tv_task_name, item.getName());
        switch (item.getGet_status()) {
            case 1: //可领取
                helper.setBackgroundRes(R.id.ll_record_status, R.drawable.pay_corner_recharge_task_get);
                helper.setTextColor(R.id.tv_record_status, Color.parseColor("#ffffff"));
                helper.setText(R.id.tv_record_status, "领取");
                break;
            case 2: //未领取
                if (firstUnclaimed) {
                    firstUnclaimed = false;
                    helper.setBackgroundRes(R.id.ll_record_status, R.drawable.pay_corner_recharge_task_unget);
                    // Example: money "100" with rechargedAmount 30 gives 100.0 - 30.0 = 70.0,
                    // shown with the float's .0 suffix; a non-numeric money string makes
                    // Float.valueOf throw.
                    helper.setText(R.id.tv_record_status, "还差" + (Float.valueOf(item.getMoney()) - rechargedAmount) + "元可领");
                    helper.setTextColor(R.id.tv_record_status, Color.parseColor("#FF4F9E"));
                } else {
                    helper.setBackgroundRes(R.id.ll_record_status, R.drawable.pay_corner_22_gray);
                    helper.setTextColor(R.id.tv_record_status, Color.parseColor("#8C8E97"));
                    helper.setText(R.id.tv_record_status, "待领取");
                }
                break;
            case 3: //已领取
                helper.setBackgroundRes(R.id.ll_record_status, R.drawable.pay_corner_22_gray);
                helper.setTextColor(R.id.tv_record_status, Color.parseColor("#8C8E97"));
                helper.setText(R.id.tv_record_status, "已领取");
                break;
        }
        helper.addOnClickListener(R.id.tv_record_status);
    }

    /**
     * userMoney must be a numeric string, or parseFloat throws; notifyDataSetChanged rebinds every
     * row so the remaining-amount label uses the new total.
     */
    public void setUserMoney(String userMoney) {
        this.rechargedAmount = Float.parseFloat(userMoney);
        notifyDataSetChanged();
    }
}
