/*
 * Binds a WeekdayBean to a numbered day cell. Each cell has a normal and a big variant of both its
 * number label and its signed mark. When the item's pos equals the cell's adapter position, the
 * big variant is shown and the normal one hidden; otherwise it is the reverse. The status then
 * chooses between the number and the signed mark, and sets the number's colour and background.
 */
package com.brasatro.pay.welfare.sign;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.WeekdayBean;

public class WeekdayAdapter extends BaseQuickAdapter<WeekdayBean, BaseViewHolder> {

    public WeekdayAdapter() {
        super(R.layout.pay_item_show_week);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeekdayBean item) {
        // Labels are 1-based: the cell at adapter position 0 shows "1".
        int day = helper.getAdapterPosition() + 1;
        switch (item.getStatus()){
            // Status 1 shows the number in white and gives both labels the pay_weekday_sign
            // background.
            case 1:
                helper.setVisible(R.id.iv_signed,false);
                if (item.getPos() == helper.getAdapterPosition()){
                    helper.setVisible(R.id.tv_big_weekday,true);
                    helper.setVisible(R.id.tv_weekday,false);
                }else {
                    helper.setVisible(R.id.tv_big_weekday,false);
                    helper.setVisible(R.id.tv_weekday,true);
                }
                helper.setBackgroundRes(R.id.tv_weekday, R.drawable.pay_weekday_sign);
                helper.setBackgroundRes(R.id.tv_big_weekday, R.drawable.pay_weekday_sign);
                helper.setText(R.id.tv_weekday, day + "");
                helper.setTextColor(R.id.tv_weekday, Color.parseColor("#FFFFFF"));
                helper.setText(R.id.tv_big_weekday, day+ "");
                helper.setTextColor(R.id.tv_big_weekday, Color.parseColor("#FFFFFF"));
                helper.setVisible(R.id.iv_big_signed, false);

                break;
            // Status 2 also shows the number in white but sets no background, so the label keeps
            // the layout's background or whatever a recycled view last set.
            case 2:
                if (item.getPos() == helper.getAdapterPosition()){
                    helper.setVisible(R.id.tv_big_weekday,true);
                    helper.setVisible(R.id.tv_weekday,false);
                }else {
                    helper.setVisible(R.id.tv_big_weekday,false);
                    helper.setVisible(R.id.tv_weekday,true);
                }
                helper.setVisible(R.id.iv_signed,false);
                helper.setText(R.id.tv_weekday, day + "");
                helper.setTextColor(R.id.tv_weekday, Color.parseColor("#FFFFFF"));
                helper.setText(R.id.tv_big_weekday, day + "");
                helper.setTextColor(R.id.tv_big_weekday, Color.parseColor("#FFFFFF"));
                helper.setVisible(R.id.iv_big_signed, false);
                break;
            // Status 3 hides both number labels and shows only the signed mark, big when this cell
            // is the item's pos.
            case 3:
                if (item.getPos() == helper.getAdapterPosition()){
                    helper.setVisible(R.id.iv_big_signed,true);
                    helper.setVisible(R.id.iv_signed,false);
                }else {
                    helper.setVisible(R.id.iv_signed,true);
                    helper.setVisible(R.id.iv_big_signed,false);
                }
                helper.setVisible(R.id.tv_weekday,false);
                helper.setVisible(R.id.tv_big_weekday,false);
                break;
            // Status 0 shows the number in pink without a background change. A status with no case
            // changes nothing, so a recycled cell keeps its previous look.
            case 0:
                helper.setVisible(R.id.iv_signed,false);
                if (item.getPos() == helper.getAdapterPosition()){
                    helper.setVisible(R.id.tv_big_weekday,true);
                    helper.setVisible(R.id.tv_weekday,false);
                }else {
                    helper.setVisible(R.id.tv_big_weekday,false);
                    helper.setVisible(R.id.tv_weekday,true);
                }
                helper.setText(R.id.tv_weekday, day + "");
                helper.setTextColor(R.id.tv_weekday, Color.parseColor("#FF408D"));
                helper.setText(R.id.tv_big_weekday, day+ "");
                helper.setTextColor(R.id.tv_big_weekday, Color.parseColor("#FF408D"));
                helper.setVisible(R.id.iv_big_signed, false);

                break;

        }
    }
}
