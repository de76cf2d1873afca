/*
 * Binds a list of BagInfo gift entries to the pay_item_luck_user_recharge row layout, one row per
 * entry.
 */
package com.brasatro.pay.luckrecharge;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.GetFirstChargeListRespBean;
import com.prirelia.tool.ImageLoader;

import java.util.List;

public class LuckRechargeGiftAdapter extends BaseQuickAdapter<GetFirstChargeListRespBean.BagInfo, BaseViewHolder> {

    public LuckRechargeGiftAdapter(List<GetFirstChargeListRespBean.BagInfo> data) {
        super(R.layout.pay_item_luck_user_recharge, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetFirstChargeListRespBean.BagInfo item) {
        ImageLoader.load(mContext, item.getCover(), (ImageView) helper.getView(R.id.iv_gift_pic));
        helper.setText(R.id.tv_num, item.getNum());
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_type_tag, item.getType_tag());
    }
}
