/*
 * Binds each charge package to one row of pay_item_recharge_task. Each row shows the package
 * remark, its purchase price, the original price struck through, and a horizontal gift strip fed
 * by its own GiftAdapter. Taps on the row's purchase button are passed to the child-click listener
 * registered by the host.
 */
package com.brasatro.pay.discountpack;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.GetFirstChargeListRespBean;

public class ChargeAdapter extends BaseQuickAdapter<GetFirstChargeListRespBean.ChargeInfo, BaseViewHolder> {

    public ChargeAdapter() {
        super(R.layout.pay_item_recharge_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetFirstChargeListRespBean.ChargeInfo item) {
        // A new GiftAdapter and layout manager are built on every bind, so a recycled row view
        // drops the previous package's gifts and shows only this item's bag.
        GiftAdapter giftAdapter = new GiftAdapter(item.getBag());
        RecyclerView rvGiftList = helper.getView(R.id.rv_task_gift_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGiftList.setLayoutManager(linearLayoutManager);
        rvGiftList.setAdapter(giftAdapter);
        helper.setText(R.id.tv_task_name, item.getRemark());
        // Concatenation turns the price into a String, so the text overload of setText is used,
        // followed by the purchase label.
        helper.setText(R.id.tv_record_status, item.getPrice() + "购买");
        TextView tvGoldPrice = (TextView) helper.getView(R.id.tv_gold_price);
        // ORing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags and adds a line through
        // the original price.
        tvGoldPrice.getPaint().setFlags(tvGoldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvGoldPrice.setVisibility(View.VISIBLE);
        tvGoldPrice.setText("原价: " + item.getOld_price() + "");
        // Only this view is registered, so it is the only child id the host's
        // OnItemChildClickListener receives from this adapter.
        helper.addOnClickListener(R.id.ll_record_status);

    }
}
