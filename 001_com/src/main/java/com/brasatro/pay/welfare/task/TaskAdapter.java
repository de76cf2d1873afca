/*
 * Binds each task record to one row of a task list, showing its title, progress text, button label
 * and icon, plus a reward summary built from its reward list. The button style follows
 * record_status and btn_type in the same way the fragment decides what a tap does. Status 1, and
 * status 2 with btn_type 1, get the active style with white text. Every other case gets the grey
 * received style. The button is registered as a child click target, so taps reach the fragment's
 * item-child listener.
 */
package com.brasatro.pay.welfare.task;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.TaskBean;
import com.prirelia.tool.ImageLoader;

import java.util.List;

/**
 * 描述: 任务列表的 adapter
 */
public class TaskAdapter extends BaseQuickAdapter<TaskBean, BaseViewHolder> {

    public TaskAdapter() {
        // The adapter starts empty with this row layout; the fragment fills it later through
        // setNewData.
        super(R.layout.pay_item_task_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskBean item) {
        helper.setText(R.id.tv_item_task_name, item.getTitle());
        helper.setText(R.id.tv_item_task_number, item.getComplete_text());
        helper.setText(R.id.tv_item_task_receive, item.getBtn_title());

        final ImageView iv_img = helper.getView(R.id.iv_task_img);
        ImageLoader.load(mContext, item.getIcon_url(), iv_img);

        // For rewards titled "Coin" with num 5 and "Card" with num 1, the text becomes "Coinx5
        // Cardx1 ", with a trailing space.
        List<TaskBean.RewardList> reward_list = item.getReward_list();
        /// 设置奖励列表
        if (reward_list != null && reward_list.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (TaskBean.RewardList reward : reward_list) {
                stringBuilder.append(reward.getTitle());
                stringBuilder.append("x");
                stringBuilder.append(reward.getNum());
                stringBuilder.append(" ");
            }
            helper.setText(R.id.tv_item_task_reward, stringBuilder);
        } else {
            // The text is cleared explicitly because rows are recycled and would otherwise keep
            // the previous item's rewards.
            helper.setText(R.id.tv_item_task_reward, "");
        }
        // Status 3 and any unexpected value fall through to the grey received style.
        switch (item.getRecord_status()) {
            case 1:
                /// 标签可点击
                helper.setBackgroundRes(R.id.tv_item_task_receive, R.drawable.pay_shape_task_not_received);
                helper.setTextColor(R.id.tv_item_task_receive, Color.WHITE);
                break;
            case 2:
                /// 跳转按钮可点击, 其余为灰色
                if (item.getBtn_type() == 1) {
                    helper.setBackgroundRes(R.id.tv_item_task_receive, R.drawable.pay_shape_task_not_received);
                    helper.setTextColor(R.id.tv_item_task_receive, Color.WHITE);
                } else {
                    helper.setBackgroundRes(R.id.tv_item_task_receive, R.drawable.pay_shape_task_received);
                    helper.setTextColor(R.id.tv_item_task_receive, Color.parseColor("#8C8E97"));
                }
                break;
            case 3:
            default:
                /// 已领取
                helper.setBackgroundRes(R.id.tv_item_task_receive, R.drawable.pay_shape_task_received);
                helper.setTextColor(R.id.tv_item_task_receive, Color.parseColor("#8C8E97"));
                break;
        }
        // Without this registration, the fragment's onItemChildClick never fires for the button.
        helper.addOnClickListener(R.id.tv_item_task_receive);
    }
}
