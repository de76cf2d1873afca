/*
 * Fills one gift cell per bag entry of a charge package: quantity, title, type tag and a cover
 * image loaded by ImageLoader.
 */
package com.brasatro.pay.discountpack;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.GetFirstChargeListRespBean;
import com.prirelia.tool.ImageLoader;

import java.util.List;

public class GiftAdapter extends BaseQuickAdapter<GetFirstChargeListRespBean.BagInfo, BaseViewHolder> {

    /**
     * The list given here is the adapter's data; ChargeAdapter passes each package's bag.
     */
    public GiftAdapter(List<GetFirstChargeListRespBean.BagInfo> data) {
        super(R.layout.pay_item_recharge_task_gift, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetFirstChargeListRespBean.BagInfo item) {
        // Concatenating an empty string makes the count a String, so the text overload of setText
        // is used.
        helper.setText(R.id.tv_gift_num, item.getData_num()+"");
        helper.setText(R.id.gift_name, item.getTitle());
        ImageLoader.load(mContext, item.getCover(), (ImageView) helper.getView(R.id.gift_img));
        helper. setText(R.id.tv_type_tag, item.getType_tag());
    }
}
