/*
 * Renders payment plans as selectable cards: the selected row is highlighted and shows only the
 * whole-number price. Unselected rows with an original price also show that price, struck through,
 * and the saving.
 */
package com.brasatro.pay.bemizuvip;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.RiceInfoBean;

public class PaymentAdapter extends BaseQuickAdapter<RiceInfoBean.Payment, BaseViewHolder> {

    /**
     * Defaults to 0, so the first row starts selected.
     */
    private int selectedPosition;

    public PaymentAdapter() {
        super(R.layout.pay_item_mizu);
    }

    @Override
    protected void convert(BaseViewHolder helper, RiceInfoBean.Payment item) {
        // the checked marker is shown only on the selected item
        if (helper.getAdapterPosition() == selectedPosition) {
            helper.setBackgroundRes(R.id.fl_pay_layout, R.drawable.pay_shape_mizu_checked);
            helper.setGone(R.id.tv_pay_checked, true);
        } else {
            helper.setBackgroundRes(R.id.fl_pay_layout, R.drawable.pay_shape_mizu_normal);
            helper.setGone(R.id.tv_pay_checked, false);
        }
        helper.setText(R.id.tv_pay_name, item.getName());
        // The cast truncates, so "198.5" shows as 198.
        helper.setText(R.id.tv_pay_price, String.valueOf((int) Double.parseDouble(item.getPrice())));
        TextView tvOriginalPrice = helper.getView(R.id.tv_pay_original);
        TextView tvDiscount = helper.getView(R.id.tv_pay_discount);
        if (TextUtils.isEmpty(item.getOriginal_price())
                || helper.getAdapterPosition() == selectedPosition) {
            tvOriginalPrice.setVisibility(View.GONE);
            tvDiscount.setVisibility(View.GONE);
        } else {
            // The strike-through flag is OR-ed in, which keeps the paint's other flags.
            tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.tv_pay_original, "原价" + (int) Double.parseDouble(item.getOriginal_price()) + "元");
            // The difference is truncated after subtraction: 298 minus 198.5 shows "省99元".
            helper.setText(R.id.tv_pay_discount, "省" + (int) (Double.parseDouble(item.getOriginal_price()) - Double.parseDouble(item.getPrice())) + "元");
            tvOriginalPrice.setVisibility(View.VISIBLE);
            tvDiscount.setVisibility(View.VISIBLE);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rebinds every row so the old selection loses its highlight along with the new one gaining
     * it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
