/*
 * Renders the recharge amount choices as a list and highlights at most one of them as selected.
 * The selection is stored as a position. Each bind compares that position with the row's adapter
 * position to set the selected state of the row's container.
 */
package com.brasatro.pay.recharge;

import android.content.Context;
import android.text.TextUtils;

import com.basebizguotang.base.resource.ResourceManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.GetRechargeInfoRespBean;

import java.util.List;

public class RechargeAmountAdapter extends
        BaseQuickAdapter<GetRechargeInfoRespBean.RechargeAmountData, BaseViewHolder> {

    /**
     * -1 means no row is selected; only setSelectedPosition changes it.
     */
    private int selectedPosition = -1;

    public RechargeAmountAdapter(Context context, List<GetRechargeInfoRespBean.RechargeAmountData> amountDataList) {
        super(R.layout.pay_item_recharge_layout, amountDataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRechargeInfoRespBean.RechargeAmountData item) {
        helper.setText(R.id.tv_text, ResourceManager.getInstance().getString(R.string.basebiz_app_user_unit));
        // Only a positive give_gold shows the bonus label; for example, 50 becomes "赠50" followed
        // by the coin unit. Zero or a negative value hides the label.
        if (item.getGive_gold() > 0) {
            helper.setVisible(R.id.recharge_give_prize, true);
            helper.setText(R.id.recharge_give_prize, "赠" + item.getGive_gold() + ResourceManager.getInstance().getCoinUnit());
        } else {
            helper.setVisible(R.id.recharge_give_prize, false);
        }
        helper.setText(R.id.rmb_num, String.valueOf(item.getRecharge_gold()));
        helper.setText(R.id.recharge_prize, item.getPay_amount() + "元");
        if (TextUtils.isEmpty(item.getFlag_text())) {
            helper.setVisible(R.id.iv_tag, false);
        } else {
            helper.setVisible(R.id.iv_tag, true);
            helper.setText(R.id.iv_tag, item.getFlag_text());
        }
        // The comparison uses getAdapterPosition, so callers must pass the same RecyclerView
        // position that the adapter reports for the row.
        helper.getView(R.id.fl_recharge).setSelected(selectedPosition == helper.getAdapterPosition());
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row removes the previous highlight as well as setting the new one.
        notifyDataSetChanged();
    }
}
