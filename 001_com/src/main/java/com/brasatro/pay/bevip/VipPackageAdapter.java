/*
 * List adapter that draws VIP packages and highlights one of them. convert styles each row by
 * comparing its adapter position with selectedPosition, so only the matching row gets the checked
 * background. setSelectedPosition changes that index and redraws every row.
 */
package com.brasatro.pay.bevip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.basebizguotang.base.resource.ResourceManager;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.GetVipDataRespBean;

import java.util.List;

public class VipPackageAdapter extends BaseQuickAdapter<GetVipDataRespBean.VipItem, BaseViewHolder> {

    // Adapter position of the highlighted package
    private int selectedPosition = 0;

    public VipPackageAdapter(int layoutResId, List<GetVipDataRespBean.VipItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetVipDataRespBean.VipItem item) {
        // With the default of 0, the first package starts highlighted; the checked image is
        // toggled through setGone, passing true only for that row.
        if (helper.getAdapterPosition() == selectedPosition) {
            helper.setBackgroundRes(R.id.item_vip_content, R.drawable.pay_shape_vip_package_checked);
            helper.setGone(R.id.item_checked_img, true);
        } else {
            helper.setBackgroundRes(R.id.item_vip_content, R.drawable.pay_shape_vip_package_normal);
            helper.setGone(R.id.item_checked_img, false);
        }

        helper.setText(R.id.item_package_name, item.getName());
        helper.setText(R.id.item_package_day, item.getDay_price_text());
        helper.setText(R.id.item_package_price, item.getPrice());

        // A package with give_gold 50 gets a label of 赠50 followed by the coin name, while 0 hides
        // the label.
        if (item.getGive_gold() != 0) {
            helper.setVisible(R.id.item_package_discount, true);
            helper.setText(R.id.item_package_discount, "赠" + item.getGive_gold() + ResourceManager.getInstance().getCoinName());
        } else {
            helper.setVisible(R.id.item_package_discount, false);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh is needed because both the previously selected row and the newly selected
        // row must be rebound.
        notifyDataSetChanged();
    }
}
