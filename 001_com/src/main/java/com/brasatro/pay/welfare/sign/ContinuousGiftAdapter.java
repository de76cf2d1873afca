/*
 * Fills each row of the consecutive sign-in gift list. A row shows the item's title and shows or
 * hides its badge by isShow. Its claim button's text, background and text colour follow the item's
 * status. Taps on the button go to the host's item-child click listener.
 */
package com.brasatro.pay.welfare.sign;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.SignGiftBean;

public class ContinuousGiftAdapter extends BaseQuickAdapter<SignGiftBean, BaseViewHolder> {

    public ContinuousGiftAdapter() {
        super(R.layout.pay_item_continuous_sign);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignGiftBean item) {
        helper.setText(R.id.tv_week,item.getTitle());
        // Taps on the claim button go to the item-child click listener, where the host decides
        // what happens.
        helper.addOnClickListener(R.id.btn_get);
        if(item.isShow()){
            helper.getView(R.id.iv_continuous).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.iv_continuous).setVisibility(View.GONE);
        }
        // Status 0 shows the button as waiting, 1 as claimable and 2 as claimed. Any other status
        // changes nothing, so a recycled row keeps the button it had for its earlier item.
        switch (item.getStatus()) {
            case 0:
                helper.setText(R.id.btn_get,"待领取");
                helper.setBackgroundRes(R.id.btn_get,R.drawable.pay_waite_sign);
                helper.setTextColor(R.id.btn_get, Color.parseColor("#FFFFFF"));
                break;
            case 1:
                helper.setText(R.id.btn_get,"领取");
                helper.setTextColor(R.id.btn_get, Color.parseColor("#FFFFFF"));
                helper.setBackgroundRes(R.id.btn_get,R.drawable.pay_immediately_sign_in_bg);
                break;
            case 2:
                helper.setText(R.id.btn_get,"已领取");
                helper.setBackgroundRes(R.id.btn_get,R.drawable.pay_signed);
                helper.setTextColor(R.id.btn_get, Color.parseColor("#FFACB4C3"));
                break;
        }
    }
}
