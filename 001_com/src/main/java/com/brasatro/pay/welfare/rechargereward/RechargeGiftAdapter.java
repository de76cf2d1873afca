/*
 * Binds the rewards of one recharge task into that task's horizontal gift list: count, title, icon
 * and type tag text. RechargeTaskAdapter creates one instance per task row on each bind.
 */
package com.brasatro.pay.welfare.rechargereward;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.RechargeTask;
import com.prirelia.tool.ImageLoader;

import java.util.List;

public class RechargeGiftAdapter extends BaseQuickAdapter<RechargeTask.RewardEntity, BaseViewHolder> {

    public RechargeGiftAdapter(List<RechargeTask.RewardEntity> data) {
        super(R.layout.pay_item_recharge_task_gift, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeTask.RewardEntity item) {
        helper.setText(R.id.tv_gift_num, item.getNum());
        helper.setText(R.id.gift_name, item.getTitle());
        // mContext is the adapter's context, supplied by BaseQuickAdapter.
        ImageLoader.load(mContext, item.getIcon(), (ImageView) helper.getView(R.id.gift_img));
        helper.setText(R.id.tv_type_tag, item.getType_tag());
    }
}
