/*
 * Binds each VipPowerBean's name and icon resource into a grid row. The fragment supplies the list
 * and handles clicks, so this adapter holds no selection or click state of its own.
 */
package com.brasatro.pay.bemizuvip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.VipPowerBean;

public class VipPowerAdapter extends BaseQuickAdapter<VipPowerBean, BaseViewHolder> {
    public VipPowerAdapter() {
        super(R.layout.pay_item_vip_power);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipPowerBean item) {
        helper.setText(R.id.item_power_name, item.getName());
        helper.setImageResource(R.id.item_power_img, item.getSource());
    }
}
