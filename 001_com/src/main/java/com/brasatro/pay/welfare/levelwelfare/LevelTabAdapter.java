/*
 * Shows tab names and highlights the row whose adapter position equals selectedIndex with the
 * selected background and white text; every other row gets the default background and dark gray
 * text.
 */
package com.brasatro.pay.welfare.levelwelfare;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;

import java.util.List;

public class LevelTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts at 0, so the first tab is highlighted before any selection call.
     */
    private int selectedIndex = 0;

    public LevelTabAdapter(List<String> data) {
        super(R.layout.pay_item_level_card_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_tab_name, item);
        if (helper.getAdapterPosition() == selectedIndex) {
            helper.setBackgroundRes(R.id.tv_tab_name, R.drawable.pay_rect_corner_level_tab_selected);
            helper.setTextColor(R.id.tv_tab_name, Color.parseColor("#ffffff"));
        } else {
            helper.setBackgroundRes(R.id.tv_tab_name, R.drawable.pay_rect_corner_level_tab_defult);
            helper.setTextColor(R.id.tv_tab_name, Color.parseColor("#4A4A4A"));
        }
    }


    public void setSelectedPosition(int i) {
        selectedIndex = i;
        // Rebinds every row so that both the old and the new selected tab redraw.
        notifyDataSetChanged();
    }
}
