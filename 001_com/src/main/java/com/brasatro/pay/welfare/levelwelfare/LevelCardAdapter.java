/*
 * Binds each level card row: its name, a button label chosen by get_status (1, 2 or 3), and a
 * remark built around the card's level; for example, level 5 puts 5 into the text.
 */
package com.brasatro.pay.welfare.levelwelfare;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.LevelCardBean;

import java.util.List;

public class LevelCardAdapter extends BaseQuickAdapter<LevelCardBean, BaseViewHolder> {

    public LevelCardAdapter(List<LevelCardBean> data) {
        super(R.layout.pay_item_level_gift_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LevelCardBean item) {
        helper.setText(R.id.tv_card_name, item.getName());
        switch (item.getGet_status()) {
            case 1:
                helper.setText(R.id.tv_get_button, "领取");
                break;
            case 2:
                helper.setText(R.id.tv_get_button, "去升级财富等级");
                break;
            case 3:
                helper.setText(R.id.tv_get_button, "已领取");
                break;
        }
        helper.setText(R.id.tv_card_remark, "财富等级达到" + item.getLevel() + "级开启 领取福利");
        // Registers the button for child clicks, so the host's OnItemChildClickListener receives
        // taps on it with the row position.
        helper.addOnClickListener(R.id.tv_get_button);
    }
}
