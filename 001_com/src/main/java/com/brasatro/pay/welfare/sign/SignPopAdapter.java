/*
 * Renders one row per day of a weekly sign-in strip. The row position picks a fixed weekday label.
 * The item's status can then restyle the row, replace that label and make it clickable.
 */
package com.brasatro.pay.welfare.sign;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.SignGiftBean;
import com.prirelia.tool.ImageLoader;

public class SignPopAdapter extends BaseQuickAdapter<SignGiftBean, BaseViewHolder> {


    public SignPopAdapter() {
        super(R.layout.pay_item_sign_pop);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignGiftBean item) {
        // The item title stays as the label only for positions above 6. Positions 0 to 6 overwrite
        // it with a weekday label, Monday first.
        helper.setText(R.id.tv_week,item.getTitle());
        // In this adapter library, setGone(id, false) hides the view, so the gift background
        // starts hidden and only status 1 shows it.
        helper.setGone(R.id.im_qd_gift_bg,false);
        switch (helper.getAdapterPosition()){
            case 0:
                helper.setText(R.id.tv_week,"周一");
                break;
            case 1:
                helper.setText(R.id.tv_week,"周二");
                break;
            case 2:
                helper.setText(R.id.tv_week,"周三");
                break;
            case 3:
                helper.setText(R.id.tv_week,"周四");
                break;
            case 4:
                helper.setText(R.id.tv_week,"周五");
                break;
            case 5:
                helper.setText(R.id.tv_week,"周六");
                break;
            case 6:
                // The tip view is made visible at position 6 only, the last weekday.
                helper.setGone(R.id.iv_tip,true);
                helper.setText(R.id.tv_week,"周日");
                break;
        }
        // This runs after the weekday switch, so statuses 2 and 3 replace the weekday label. Any
        // other status keeps the default styling.
        switch (item.getStatus()){
            case 1:
                helper.setTextColor(R.id.tv_week, Color.parseColor("#FFFFFF"));
                helper.setBackgroundRes(R.id.tv_week, R.drawable.pay_item_sign_current_bg);
                helper.setGone(R.id.im_qd_gift_bg,true);
                break;
            case 2:
                ImageLoader.load(mContext,R.drawable.pay_signin_popup_gift_grey,(ImageView) helper.getView(R.id.im_qd_gift));
                helper.setText(R.id.tv_week,"补签");
                // Only status-2 rows register the label as a child-click target, so only they
                // report clicks to the adapter's child-click listener.
                helper.addOnClickListener(R.id.tv_week);
                break;
            case 3:
                ImageLoader.load(mContext,R.drawable.pay_signin_popup_gift_grey,(ImageView) helper.getView(R.id.im_qd_gift));
                helper.setText(R.id.tv_week,"已签到");
                helper.setTextColor(R.id.tv_week,Color.parseColor("#FFFF97B5"));
                break;
        }
    }
}
